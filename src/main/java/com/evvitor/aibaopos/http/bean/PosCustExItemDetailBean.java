/*
 * Describes one record of a customer exchanging points for an item at a POS. It holds store and
 * POS ids, customer id, code, name and mobile, the item and point rule, the points used and the
 * quantity. It also keeps a type, a transaction code, a remark, a delete flag and created and
 * updated stamps. Each field sits right after or before its own setter and getter. The one
 * exception is id, which is declared last.
 */
package com.evvitor.aibaopos.http.bean;

public class PosCustExItemDetailBean
{
	/**
	 * id is declared at the bottom of the class; Java allows methods to use a field declared later
	 * in the body.
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
	private String storeId;

	public void setStoreId(String storeId)
	{
		this.storeId = storeId;
	}

	public String getStoreId()
	{
		return storeId;
	}
	private String posId;

	/**
	 * The accessors are spelled POSId while the field is posId. A mapper that reads fields sees
	 * posId, and one that reads getters and setters sees POSId.
	 */
	public void setPOSId(String POSId)
	{
		this.posId = POSId;
	}

	public String getPOSId()
	{
		return posId;
	}
	private String exchangeDate;

	public void setExchangeDate(String exchangeDate)
	{
		this.exchangeDate = exchangeDate;
	}

	public String getExchangeDate()
	{
		return exchangeDate;
	}
	private String exchangeType;

	public void setExchangeType(String exchangeType)
	{
		this.exchangeType = exchangeType;
	}

	public String getExchangeType()
	{
		return exchangeType;
	}
	private String transCode;

	public void setTransCode(String transCode)
	{
		this.transCode = transCode;
	}

	public String getTransCode()
	{
		return transCode;
	}
	/**
	 * A double, so point values can be fractional; it reads 0.0 until set.
	 */
	private double pointValue;

	public void setPointValue(double pointValue)
	{
		this.pointValue = pointValue;
	}

	public double getPointValue()
	{
		return pointValue;
	}
	private String custId;

	public void setCustId(String custId)
	{
		this.custId = custId;
	}

	public String getCustId()
	{
		return custId;
	}
	private String custCode;

	public void setCustCode(String custCode)
	{
		this.custCode = custCode;
	}

	public String getCustCode()
	{
		return custCode;
	}
	private String custName;

	public void setCustName(String custName)
	{
		this.custName = custName;
	}

	public String getCustName()
	{
		return custName;
	}
	private String custMobile;

	public void setCustMobile(String custMobile)
	{
		this.custMobile = custMobile;
	}

	public String getCustMobile()
	{
		return custMobile;
	}
	private String itemId;

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public String getItemId()
	{
		return itemId;
	}
	private String pointRuleId;

	public void setPointRuleId(String pointRuleId)
	{
		this.pointRuleId = pointRuleId;
	}

	public String getPointRuleId()
	{
		return pointRuleId;
	}
	private String remark;

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public String getRemark()
	{
		return remark;
	}
	/**
	 * An int flag that reads 0 until set.
	 */
	private int isDelete;

	public void setIsDelete(int isDelete)
	{
		this.isDelete = isDelete;
	}

	/**
	 * Called as IsDelete() with no get or is prefix, so tools that find properties by those
	 * prefixes see only setIsDelete for this value.
	 */
	public int IsDelete()
	{
		return isDelete;
	}
	private String createdTime;

	public void setCreatedTime(String createdTime)
	{
		this.createdTime = createdTime;
	}

	public String getCreatedTime()
	{
		return createdTime;
	}
	private String createdBy;

	public void setCreatedBy(String createdBy)
	{
		this.createdBy = createdBy;
	}

	public String getCreatedBy()
	{
		return createdBy;
	}
	private String lastUpdateTime;

	public void setLastUpdateTime(String lastUpdateTime)
	{
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getLastUpdateTime()
	{
		return lastUpdateTime;
	}
	private String lastUpdateBy;

	public void setLastUpdateBy(String lastUpdateBy)
	{
		this.lastUpdateBy = lastUpdateBy;
	}

	public String getLastUpdateBy()
	{
		return lastUpdateBy;
	}
	private String define1;

	public void setDefine1(String define1)
	{
		this.define1 = define1;
	}

	public String getDefine1()
	{
		return define1;
	}
	private String define2;

	public void setDefine2(String define2)
	{
		this.define2 = define2;
	}

	public String getDefine2()
	{
		return define2;
	}
	/**
	 * The quantity is a double and reads 0.0 until set. Field-based mappers match on its exact
	 * spelling, exChangeQty, with a capital C.
	 */
	private double exChangeQty;

	public void setExChangeQty(double exChangeQty)
	{
		this.exChangeQty = exChangeQty;
	}

	public double getExChangeQty()
	{
		return exChangeQty;
	}
	private String itemCode;

	public void setItemCode(String itemCode)
	{
		this.itemCode = itemCode;
	}

	public String getItemCode()
	{
		return itemCode;
	}
	/**
	 * Unlike every other field here, id is protected, so subclasses and classes in this package
	 * can read it directly.
	 */
	protected String id;	
}
