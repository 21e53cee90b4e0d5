package app.shopping.util;

import app.shopping.model.state.ListProductState;

import com.an.shoppinglisthelper.data.types.ItemType;
import com.an.shoppinglisthelper.sl.dto.enums.VStatus;

/**
 * Converts product types to and from their stored numbers, and list product states between the
 * DTO and entity enums, which hold the same constants.
 */
public class ProductTypeConverter {

    public static int toInt(ItemType type) {
        return type.ordinal();
    }

    public static ItemType toItemType(int value) {
        return ItemType.values()[value];
    }

    public static ListProductState toEntityStatus(VStatus status) {
        return status == null ? null : ListProductState.valueOf(status.name());
    }

    public static VStatus toDtoStatus(ListProductState state) {
        return state == null ? null : VStatus.valueOf(state.name());
    }
}
