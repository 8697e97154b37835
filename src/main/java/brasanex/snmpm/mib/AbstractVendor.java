/*
 * Base for MIB vendor tables. The constructor runs initModel and then initData. During the first
 * call, add files each OidItem by key into a model map; during the second and after, into a data
 * map. Lookups return the stored items, and getString and getInteger delegate to them.
 */
package brasanex.snmpm.mib;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class AbstractVendor implements MibVendor
{
	private Map models = new HashMap();
	/**
	 * A TreeMap keeps getDataOids in ascending key order; the model HashMap has no defined order.
	 */
	private Map datas = new TreeMap();
	private boolean model = true;

	/**
	 * Subclass init methods run inside this constructor, before the subclass's own field
	 * initializers.
	 */
	public AbstractVendor()
	{
		initModel();
		model = false;
		initData();
	}
	
	protected abstract void initModel();

	protected abstract void initData();

	protected void add(OidItem item)
	{
		if (model)
		{
			// A repeated key replaces the earlier item in either map.
			models.put(item.getKey(), item);
		}
		else
		{
			datas.put(item.getKey(), item);
		}
	}

	public Collection getModelOids()
	{
		return models.values();
	}

	public OidItem getModelOid(Integer key)
	{
		return (OidItem)models.get(key);
	}

	public Collection getDataOids()
	{
		return datas.values();
	}

	public OidItem getDataOid(Integer key)
	{
		return (OidItem)datas.get(key);
	}

	public String getString(SnmpPDU pdu, OidItem item)
	{
		return item.getString(pdu);
	}
	
	public Integer getInteger(SnmpPDU pdu, OidItem item)
	{
		return item.getInteger(pdu);
	}
	
	public String getInvROid()
	{
		return ".1.3.6.1.2.1.33.1.3.3.1.3.1";
	}
}
