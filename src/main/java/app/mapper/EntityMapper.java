/*
 * Copies data both ways between the V-prefixed transfer objects and the model objects, with one
 * static method for each pair of types. Each method writes fields into a target the caller
 * supplies and builds new objects for nested children. A shopping list copy walks the list, then
 * each list product, then its product with category and its quantity data with sub data. Calendar
 * days go only from model to transfer form, carrying their date-range events and each event's list
 * products. Only the ProductWithQuantity product type is handled; any other type throws, and other
 * product data kinds are skipped.
 */
package app.mapper;

import app.shopping.model.CalendarDayEntity;
import app.shopping.model.ProductData;
import app.shopping.model.ItemCategory;
import app.shopping.model.Product;
import app.shopping.model.ShoppingListProductData;
import app.shopping.model.ListItemData;
import app.shopping.model.ShoppingList;
import app.shopping.model.ShoppingListProduct;
import app.shopping.model.DateRangeEvent;
import app.shopping.model.DailyProductEntry;
import com.an.shoppinglisthelper.data.types.ItemType;

import app.shopping.util.ProductTypeConverter;

import com.an.shoppinglisthelper.sl.dto.IVShoppingListProductData;
import com.an.shoppinglisthelper.sl.dto.VBaseEvent;
import com.an.shoppinglisthelper.sl.dto.VCalendarDay;
import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantityData;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantitySubData;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.an.shoppinglisthelper.sl.dto.VSingleEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state: every method is static and writes only into its second argument and the new
 * objects it attaches to that argument.
 */
public class EntityMapper {

    /**
     * The key is copied unconditionally, unlike most other to-entity methods here, which skip a
     * null key so the target's existing key is kept.
     */
    public static void copyItemCategoryToEntity(VItemCategory dto, ItemCategory itemCategory) {
        itemCategory.setPrimaryKey(dto.getPk_key());
        itemCategory.setTitle(dto.getTitle());
        itemCategory.setAssociator(dto.getAssociator());
    }

    public static void copyProductToEntity(VProduct productDto, Product entity) {
        // A null key leaves whatever key the entity already has; every other field below is
        // overwritten even when null.
        if (productDto.getPk_key() != null)
            entity.setPrimaryKey(productDto.getPk_key());
        entity.setName(productDto.getName());
        entity.setPrice(productDto.getPrice());
        entity.setStore(productDto.getStore());
        entity.setBrand(productDto.getBrand());
        entity.setNote(productDto.getNote());
        entity.setAssociator(productDto.getAssociator());
        // Throws UnsupportedOperationException for any type other than ProductWithQuantity,
        // including null, after the fields above have already been written to the entity.
        copyProductTypeToEntity(productDto.getType(), entity);
        // The entity gets a new ItemCategory rather than updates to its existing one; a null
        // category on the transfer object leaves the entity's current category in place.
        if (productDto.getItemCategory() != null) {
            ItemCategory category = new ItemCategory();
            copyItemCategoryToEntity(productDto.getItemCategory(), category);
            entity.setItemCategory(category);
        }
    }


    public static void copyProductTypeToEntity(VProduct.VType productType, Product product) {

        // A null type also fails this test, since null never equals an enum constant, so it throws
        // too.
        if (productType != VProduct.VType.ProductWithQuantity)
            throw new UnsupportedOperationException("Type not implemented");
        product.setType(ItemType.ProductWithQuantity);
    }

    public static void copyProductWithQuantityToEntity(VProductWithQuantityData productWithQuantityData, ShoppingListProductData deluxePData) {
        // Both keys are set only when non-null, so null keys do not replace keys already on the
        // target.
        if (productWithQuantityData.getPk_pkey() != null)
            deluxePData.setPrimaryKey(productWithQuantityData.getPk_pkey());
        if (productWithQuantityData.getFk_product_with_quantity_type_data() != null)
            deluxePData.setProductWithQuantityTypeDataKey(productWithQuantityData.getFk_product_with_quantity_type_data());
        deluxePData.setComment(productWithQuantityData.getComment());
        // Sub data is always mapped into a new ListItemData, so the transfer object's sub data
        // must be non-null or copySubDataToEntity throws NullPointerException.
        ListItemData itemData = new ListItemData();
        copySubDataToEntity(productWithQuantityData.getSubData(), itemData);
        deluxePData.setSubData(itemData);
    }

    public static void copySubDataToEntity(VProductWithQuantitySubData subData, ListItemData data) {
        if (subData.getPk_pkey() != null)
            data.setPrimaryKey(subData.getPk_pkey());
        data.setQuantity(subData.getQuantity());
        data.setNotes(subData.getNotes());
    }

    public static void copyShoppingListToEntity(VShoppingList shoppingListDto, ShoppingList entity) {
        if (shoppingListDto.getPk_key() != null)
            entity.setPrimaryKey(shoppingListDto.getPk_key());
        entity.setName(shoppingListDto.getName());
        entity.setDateTime(shoppingListDto.getDateTime());
        entity.setDateSet(shoppingListDto.isDateSet());
        entity.setModel(shoppingListDto.isModel());
        entity.setOrderIndex(shoppingListDto.getOrderIndex());
        // Products are appended through addShoppingListProduct; the transfer list must be
        // non-null, and products already on the entity are not removed here.
        copyShoppingListProductsToEntity(shoppingListDto.getShoppingListProducts(), entity);
    }

    public static void copyShoppingListProductToEntity(VShoppingListProduct productDto, ShoppingListProduct entity) {
        // The key, list key and data key are passed to the setters even when null, unlike the
        // null-checked keys in copyShoppingListToEntity.
        entity.setPrimaryKey(productDto.getPk_pkey());
        entity.setShoppingListKey(productDto.getFk_shopping_lists());
        entity.setOrderIndex(productDto.getOrderIndex());
        // Status is translated through ProductTypeConverter instead of being copied as is.
        entity.setStatus(ProductTypeConverter.toEntityStatus(productDto.getStatus()));
        entity.setName(productDto.getName());
        entity.setCompleted(productDto.isCompleted());
        entity.setProductDataKey(productDto.getFk_shopping_list_product_data());
        // Product and product data are each mapped only when present: a null product is skipped
        // here, and null product data fails the instanceof test in copyProductDataToEntity.
        if (productDto.getProduct() != null) {
            Product product = new Product();
            copyProductToEntity(productDto.getProduct(), product);
            entity.setProduct(product);
        }
        copyProductDataToEntity(productDto.getShoppingListProductData(), entity);
    }

    public static void copyProductDataToEntity(IVShoppingListProductData productData, ShoppingListProduct entity) {

        // Only VProductWithQuantityData is handled; any other IVShoppingListProductData, or null,
        // leaves the entity's product data unchanged.
        if (productData instanceof VProductWithQuantityData) {
            VProductWithQuantityData data = (VProductWithQuantityData) productData;
            ShoppingListProductData deluxePData = new ShoppingListProductData();
            copyProductWithQuantityToEntity(data, deluxePData);
            entity.setProductData(deluxePData);
        }

    }

    /**
     * For example, three transfer products yield three new ShoppingListProduct objects added in
     * the same order; an empty list adds none, and a null list throws NullPointerException at the
     * loop.
     */
    public static void copyShoppingListProductsToEntity(List<VShoppingListProduct> productsDto, ShoppingList entity) {
        for (VShoppingListProduct productDto : productsDto) {
            ShoppingListProduct product = new ShoppingListProduct();
            copyShoppingListProductToEntity(productDto, product);
            entity.addShoppingListProduct(product);
        }
    }

    public static void copyCalendarDayToDto(CalendarDayEntity calendarDayEntity, VCalendarDay day) {
        day.setDate(calendarDayEntity.getDate());
        day.setPk_key(calendarDayEntity.getPrimaryKey());
        day.setSpecialCalendarDay(calendarDayEntity.getSpecialCalendarDay());
        // An empty event list skips the copy, so setEvents is not called and the day keeps
        // whatever events it had; getEvents must not return null.
        if (calendarDayEntity.getEvents().size() > 0) {
            copyEventsToDto(calendarDayEntity.getEvents(), day);
        }
    }

    /**
     * Does nothing unless the entry is a DateRangeEvent; in that case dto must be a VSingleEvent
     * or the cast throws ClassCastException.
     */
    public static void copyEventToDto(DailyProductEntry entity, VBaseEvent dto) {
        if (entity instanceof DateRangeEvent) {
            DateRangeEvent dateRangeEvent = (DateRangeEvent) entity;
            VSingleEvent singleEventDto = (VSingleEvent) dto;
            singleEventDto.setPk_key(dateRangeEvent.getPrimaryKey());
            singleEventDto.setFk_recurrentEvent(dateRangeEvent.getRecurrentEventKey());
            singleEventDto.setHeader(dateRangeEvent.getHeader());
            singleEventDto.setLocation(dateRangeEvent.getLocation());
            singleEventDto.setDescription(dateRangeEvent.getDescription());
            singleEventDto.setStartDate(dateRangeEvent.getStartDate());
            singleEventDto.setToDate(dateRangeEvent.getToDate());
            singleEventDto.setStartTime(dateRangeEvent.getStartTime());
            singleEventDto.setToTime(dateRangeEvent.getToTime());
            singleEventDto.setAssociator(dateRangeEvent.getAssociator());
            singleEventDto.setReminderInMinutes(dateRangeEvent.getReminderInMinutes());
            singleEventDto.setNotificationIds(dateRangeEvent.getNotificationIds());
            singleEventDto.setTemplate(dateRangeEvent.getTemplate());
            singleEventDto.setCalendarDate(dateRangeEvent.getCalendarDate());
            singleEventDto.setIsHidden(dateRangeEvent.isHidden());
            // A new list is built on every call and handed to setShoppingListProducts, and each
            // list product is mapped into a new VShoppingListProduct.
            Iterator<ShoppingListProduct> iter = dateRangeEvent.getShoppingListProducts().iterator();
            List<VShoppingListProduct> shoppingListProductDtos = new ArrayList<>();
            while (iter.hasNext()) {
                ShoppingListProduct listProduct = iter.next();
                VShoppingListProduct shoppingListProductDto = new VShoppingListProduct();
                copyShoppingListProductToDto(listProduct, shoppingListProductDto);
                shoppingListProductDtos.add(shoppingListProductDto);
            }
            singleEventDto.setShoppingListProducts(shoppingListProductDtos);
        }
    }

    public static void copyEventsToDto(List<DailyProductEntry> calendarEntryList, VCalendarDay day) {
        Iterator<DailyProductEntry> iter = calendarEntryList.iterator();
        List<VBaseEvent> events = new ArrayList<>();
        while (iter.hasNext()) {
            DailyProductEntry entry = iter.next();
            // Entries that are not DateRangeEvent are dropped, so [DateRangeEvent, other entry,
            // DateRangeEvent] produces a two-element event list.
            if (entry instanceof DateRangeEvent) {

                DateRangeEvent dateRangeEvent = (DateRangeEvent) entry;
                VSingleEvent singleEventDto = new VSingleEvent();
                copyEventToDto(dateRangeEvent, singleEventDto);
                events.add(singleEventDto);
            }
        }
        // An input whose entries are all skipped still sets an empty list on the day.
        day.setEvents(events);
    }

    public static void copyItemCategoryToDto(ItemCategory entity, VItemCategory dto) {
        dto.setPk_key(entity.getPrimaryKey());
        dto.setTitle(entity.getTitle());
        dto.setAssociator(entity.getAssociator());
    }

    public static void copyProductToDto(Product entity, VProduct dto) {
        // Unlike copyProductToEntity, the key is copied even when null.
        dto.setPk_key(entity.getPrimaryKey());
        dto.setName(entity.getName());
        dto.setPrice(entity.getPrice());
        dto.setStore(entity.getStore());
        dto.setBrand(entity.getBrand());
        dto.setNote(entity.getNote());
        dto.setAssociator(entity.getAssociator());
        // Throws UnsupportedOperationException for any type other than ProductWithQuantity,
        // including null, after the fields above are already set on dto.
        copyProductTypeToDto(entity.getType(), dto);
        if (entity.getItemCategory() != null) {
            VItemCategory category = new VItemCategory();
            copyItemCategoryToDto(entity.getItemCategory(), category);
            dto.setItemCategory(category);
        }
    }

    public static void copyProductTypeToDto(ItemType productType, VProduct productDto) {
        if (productType != ItemType.ProductWithQuantity)
            throw new UnsupportedOperationException("VType not implemented");
        productDto.setType(VProduct.VType.ProductWithQuantity);
    }

    public static void copyProductWithQuantityToDto(ShoppingListProductData productData, VProductWithQuantityData dto) {
        // Null keys are skipped so they do not replace keys already on dto; sub data must be
        // non-null or copySubDataToDto throws NullPointerException.
        if (productData.getPrimaryKey() != null)
            dto.setPk_pkey(productData.getPrimaryKey());
        if (productData.getProductWithQuantityTypeDataKey() != null)
            dto.setFk_product_with_quantity_type_data(productData.getProductWithQuantityTypeDataKey());
        dto.setComment(productData.getComment());
        VProductWithQuantitySubData subData = new VProductWithQuantitySubData();
        copySubDataToDto(productData.getSubData(), subData);
        dto.setSubData(subData);
    }

    public static void copySubDataToDto(ListItemData data, VProductWithQuantitySubData dto) {
        if (data.getPrimaryKey() != null)
            dto.setPk_pkey(data.getPrimaryKey());
        dto.setQuantity(data.getQuantity());
        dto.setNotes(data.getNotes());
    }

    public static void copyShoppingListToDto(ShoppingList entity, VShoppingList shoppingListDto) {
        shoppingListDto.setPk_key(entity.getPrimaryKey());
        shoppingListDto.setName(entity.getName());
        shoppingListDto.setDateTime(entity.getDateTime());
        shoppingListDto.setIsModel(entity.isModel());
        shoppingListDto.setDateSet(entity.isDateSet());
        shoppingListDto.setOrderIndex(entity.getOrderIndex());
        // Products are appended to the transfer list through addShoppingListProduct, in model
        // order, without clearing any already there.
        copyShoppingListProductsToDto(entity.getShoppingListProducts(), shoppingListDto);
    }

    public static void copyShoppingListProductToDto(ShoppingListProduct entity, VShoppingListProduct productDto) {
        // Keys are copied without null checks; product and product data below are mapped only when
        // present.
        productDto.setPk_pkey(entity.getPrimaryKey());
        productDto.setFk_shopping_lists(entity.getShoppingListKey());
        productDto.setFk_shopping_list_product_data(entity.getProductDataKey());
        productDto.setOrderIndex(entity.getOrderIndex());
        productDto.setStatus(ProductTypeConverter.toDtoStatus(entity.getStatus()));
        productDto.setName(entity.getName());
        productDto.setCompleted(entity.isCompleted());
        if (entity.getProduct() != null) {
            VProduct product = new VProduct();
            copyProductToDto(entity.getProduct(), product);
            productDto.setProduct(product);
        }
        copyProductDataToDto(entity.getProductData(), productDto);
    }

    public static void copyProductDataToDto(ProductData productData, VShoppingListProduct productDto) {
        // Any ProductData other than ShoppingListProductData, or null, means
        // setShoppingListProductData is never called.
        if (productData instanceof ShoppingListProductData) {
            ShoppingListProductData data = (ShoppingListProductData) productData;
            VProductWithQuantityData deluxePData = new VProductWithQuantityData();
            copyProductWithQuantityToDto(data, deluxePData);
            productDto.setShoppingListProductData(deluxePData);
        }
    }

    /**
     * Here productsDto holds model objects and entity is the VShoppingList target; each product is
     * mapped into a new VShoppingListProduct and added in list order.
     */
    public static void copyShoppingListProductsToDto(List<ShoppingListProduct> productsDto, VShoppingList entity) {
        for (ShoppingListProduct product : productsDto) {
            VShoppingListProduct productDto = new VShoppingListProduct();
            copyShoppingListProductToDto(product, productDto);
            entity.addShoppingListProduct(productDto);
        }
    }


}
