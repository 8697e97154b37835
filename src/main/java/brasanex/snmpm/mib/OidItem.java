/*
 * Describes one SNMP value to read: a lookup key, the OID parsed from a string, a type byte, a
 * line type and a scale rate. getString and getInteger pull the value for the OID from a PDU
 * through SnmpTool, and getInteger also multiplies it by the rate.
 */
package brasanex.snmpm.mib;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;

import brasanex.snmp.SnmpTool;

public class OidItem
{
	public final static int LINETYPE_IN = 1;
	public final static int LINETYPE_OUT = 2;
	public final static int LINETYPE_BPS = 3;
	public final static int LINETYPE_EMD = 4;
	
	private Integer key;
	private SnmpOID oid;
	private byte type;
	private double rate;
	/**
	 * Stays 0 until setLineType is called.
	 */
	private int lineType;

	public int getLineType()
	{
		return lineType;
	}

	public void setLineType(int lineType)
	{
		this.lineType = lineType;
	}

	public Integer getKey()
	{
		return key;
	}

	public SnmpOID getOid()
	{
		return oid;
	}

	public byte getType()
	{
		return type;
	}

	public double getRate()
	{
		return rate;
	}

	public OidItem(Integer key, String soid, byte type, double rate)
	{
		this.key = key;
		this.oid = new SnmpOID(soid);
		this.type = type;
		this.rate = rate;
	}
	
	public OidItem(Integer key, String soid, byte type)
	{
		// A rate of 1 returns the raw integer unchanged.
		this(key, soid, type, 1);
	}

	public String toString()
	{
		return oid.toString();
	}

	public String getString(SnmpPDU pdu)
	{
		return SnmpTool.getString(pdu, oid);
	}

	public Integer getInteger(SnmpPDU pdu)
	{
		Integer integer = SnmpTool.getInteger(pdu, oid);

		if (integer == null)
		{
			// Returns null whenever SnmpTool.getInteger yields null for this OID.
			return null;
		}

		double value = integer.intValue() * rate;

		// Math.rint rounds halves to even. With rate 0.5, raw 5 gives 2.5 and becomes 2, while raw
		// 7 gives 3.5 and becomes 4.
		return new Integer((int)Math.rint(value));
	}

}
