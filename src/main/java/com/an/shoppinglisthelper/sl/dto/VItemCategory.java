/*
 * Serializable category value with a key, a title and an associator string; toString returns just
 * the title.
 */
package com.an.shoppinglisthelper.sl.dto;

import java.io.Serializable;

public class VItemCategory implements Serializable{
	private String mPk_key;
        private String mTitle;
        private String mAssociator;
        
        public VItemCategory() {
                super();
        }
	
	public String getAssociator() {
		return mAssociator;
	}

	public String getPk_key() {
		return mPk_key;
	}

	public String getTitle() {
		return mTitle;
	}
	
	public void setAssociator(String mAssociator) {
		this.mAssociator = mAssociator;
	}

	public void setPk_key(String mPk_key) {
		this.mPk_key = mPk_key;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
          
         @Override
          public String toString () {
                return mTitle;
          }
        
        /**
         * Fills all three fields at once; the no-argument constructor leaves them null.
         */
        public VItemCategory(String pk_key, String title, String associator) {
                this.mPk_key = pk_key;
                this.mTitle = title;
                this.mAssociator = associator;
          }
}
