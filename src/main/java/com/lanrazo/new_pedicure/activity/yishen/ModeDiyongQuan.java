/*
 * Holds one coupon record as public fields, plus a lazily built shared placeholder with id "null",
 * value 0 and the label 不使用 for picking no coupon. Equality compares ids only, and the name and
 * amount getters fall back to name and money when cardName or value is unset.
 */
package com.lanrazo.new_pedicure.activity.yishen;

//优惠券
public class ModeDiyongQuan {

	private static ModeDiyongQuan nullMode;
	public static final ModeDiyongQuan getNullMode(){
		if(nullMode==null)
		{
			nullMode=new ModeDiyongQuan();
			nullMode.value=new Double(0);
			nullMode.id="null";
			nullMode.cardName="不使用";
		}
		return nullMode;
	}
	
	public String id;
	
	public String userid;
	public long endtime;
	public long createtime;
	public String notice;
	public int status;
	public int cardCategory;
	public int cardSource;
	public String detail;
	public String cardType;
	public String cardName;
	public String cardId;
	private Double value;

	@Override
	public boolean equals(Object o) {
		if(o instanceof ModeDiyongQuan) {
			// Two coupons match purely by id, so the placeholder equals any coupon whose id is the
			// string "null".
			return this.id.equals(((ModeDiyongQuan) o).id);
		}
		return super.equals(o);
	}
	
	public String getShowName() {
		return(cardName==null)?name:cardName;
	}
	
	public double getValue() {
		return(value==null)?money:value;
	}

	public String name;
	private Double money;

	public String unit;
}
