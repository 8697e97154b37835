/*
 * Describes an Eaton-style UPS to the SNMP layer and turns its alarms into device events.
 * initModel and initData register OidItem entries through the inherited add, tagging per-phase,
 * bypass and external-sensor items with a line type first. Two paths produce events, processTrap
 * for a received SNMP trap PDU and processAlarmString for a polled comma-separated alarm list.
 * Both resolve a specific number to an EventItem through the shared traps mapping and hand it to
 * Device.processEvent. initData also appends to the static emdOids list shared by all instances.
 */
package brasanex.snmpm.mib.eaton;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.ArrayList;
import java.util.Iterator;

import brasanex.event.ConstTrap;
import brasanex.snmp.ConstMibType;
import brasanex.snmp.SnmpTool;
import brasanex.snmpm.api.Device;
import brasanex.snmpm.api.LogFileSnmp;
import brasanex.snmpm.data.ConstSnmpData;
import brasanex.snmpm.data.UpsStatusEx;
import brasanex.snmpm.mib.AbstractVendor;
import brasanex.snmpm.mib.EventItem;
import brasanex.snmpm.mib.OidItem;
import brasanex.snmpm.mib.Specific2Trapid;

// 伊顿MIB
public class MibVendorEaton extends AbstractVendor implements ConstSnmpData
{
	/**
	 * Test-result object in the standard UPS-MIB branch. It is polled as DATA_TESTRESULT and read
	 * from the trap's variable bindings when a trap maps to the test-over event.
	 */
	private final static String OID_TESTRESULT = ".1.3.6.1.2.1.33.1.7.3.0";
	/**
	 * Maps a trap's specific number to a trap id. processAlarmString casts this to TrapidEaton, so
	 * any other Specific2Trapid here would throw ClassCastException there.
	 */
	private Specific2Trapid traps = new TrapidEaton();
	
	

	protected void initModel() {
		add(new OidItem(MODEL_MANUFACTURER, ".1.3.6.1.4.1.935.10.1.1.1.1.0", (byte) 2));
		add(new OidItem(MODEL_MODEL, ".1.3.6.1.4.1.935.10.1.1.1.2.0", (byte) 4));
		add(new OidItem(MODEL_UPSVERSION, ".1.3.6.1.4.1.935.10.1.1.1.3.0", (byte) 4));
		add(new OidItem(MODEL_INLINES, ".1.3.6.1.4.1.935.10.1.1.2.15.0", (byte) 2));
		add(new OidItem(MODEL_OUTLINES, ".1.3.6.1.4.1.935.10.1.1.2.17.0", (byte) 2));
		add(new OidItem(MODEL_INSOURCES, ".1.3.6.1.4.1.935.10.1.1.2.13.0", (byte) 2));
	}
	
	/**
	 * For three-phase quantities the first phase (suffix .1) goes through plain add with no line
	 * type, and phases .2 and .3 go through addIn or addOut. For example, input voltage
	 * .2.16.1.3.1 is untagged, while .3.2 and .3.3 are tagged IN.
	 */
	protected void initData() 
	{
		add(new OidItem(DATA_FAULTCODE, ".1.3.6.1.4.1.935.10.1.1.2.4.0", (byte) 4));
		add(new OidItem(DATA_ALARMSTATUS, ".1.3.6.1.4.1.935.10.1.1.9.2.0", (byte) 2));
		add(new OidItem(DATA_WORKMODE, ".1.3.6.1.4.1.935.10.1.1.2.1.0", (byte) 2));
		add(new OidItem(DATA_INVOLTR, ".1.3.6.1.4.1.935.10.1.1.2.16.1.3.1", (byte) 2));
		addIn(new OidItem(DATA_INVOLTS, ".1.3.6.1.4.1.935.10.1.1.2.16.1.3.2", (byte) 2));
		addIn(new OidItem(DATA_INVOLTT, ".1.3.6.1.4.1.935.10.1.1.2.16.1.3.3", (byte) 2));
		add(new OidItem(DATA_OUTVOLTR, ".1.3.6.1.4.1.935.10.1.1.2.18.1.3.1", (byte) 2));
		addOut(new OidItem(DATA_OUTVOLTS, ".1.3.6.1.4.1.935.10.1.1.2.18.1.3.2", (byte) 2));
		addOut(new OidItem(DATA_OUTVOLTT, ".1.3.6.1.4.1.935.10.1.1.2.18.1.3.3", (byte) 2));
		add(new OidItem(DATA_OUTPOWERR, ".1.3.6.1.4.1.935.10.1.1.2.18.1.5.1", (byte) 2));
		addOut(new OidItem(DATA_OUTPOWERS, ".1.3.6.1.4.1.935.10.1.1.2.18.1.5.2", (byte) 2));
		addOut(new OidItem(DATA_OUTPOWERT, ".1.3.6.1.4.1.935.10.1.1.2.18.1.5.3", (byte) 2));
		add(new OidItem(DATA_LOADR, ".1.3.6.1.4.1.935.10.1.1.2.18.1.7.1", (byte) 2));
		addOut(new OidItem(DATA_LOADS, ".1.3.6.1.4.1.935.10.1.1.2.18.1.7.2", (byte) 2));
		addOut(new OidItem(DATA_LOADT, ".1.3.6.1.4.1.935.10.1.1.2.18.1.7.3", (byte) 2));
		add(new OidItem(DATA_BATVOLT, ".1.3.6.1.4.1.935.10.1.1.3.5.0", (byte) 2));
		add(new OidItem(DATA_INFREQ, ".1.3.6.1.4.1.935.10.1.1.2.16.1.2.1", (byte) 2));
		add(new OidItem(DATA_OUTFREQ, ".1.3.6.1.4.1.935.10.1.1.2.18.1.2.1", (byte) 2));
		add(new OidItem(DATA_TMPTURE, ".1.3.6.1.4.1.935.10.1.1.3.8.0", (byte) 2));
		add(new OidItem(DATA_SYSTMPTURE, ".1.3.6.1.4.1.935.10.1.1.2.2.0", (byte) 2));
		 
		
		// The fourth argument passes the 60 from getBattimeRate into the item. The humidity item
		// below passes 10.0 the same way.
		add(new OidItem(DATA_BATTIME, ".1.3.6.1.4.1.935.10.1.1.3.3.0", (byte) 2, getBattimeRate()));
		add(new OidItem(DATA_BATCAPA, ".1.3.6.1.4.1.935.10.1.1.3.4.0", (byte) 2));
		add(new OidItem(DATA_NBATVOLT, ".1.3.6.1.4.1.935.10.1.1.3.6.0", (byte) 2));
		add(new OidItem(DATA_OUTCURR, ".1.3.6.1.4.1.935.10.1.1.2.18.1.4.1", (byte) 2));
		addOut(new OidItem(DATA_OUTCURS, ".1.3.6.1.4.1.935.10.1.1.2.18.1.4.2", (byte) 2));
		addOut(new OidItem(DATA_OUTCURT, ".1.3.6.1.4.1.935.10.1.1.2.18.1.4.3", (byte) 2));
				
		add(new OidItem(DATA_BATSTATUS, ".1.3.6.1.2.1.33.1.2.1.0", (byte) 2));
		add(new OidItem(DATA_TESTRESULT, OID_TESTRESULT, (byte) 2));
		add(new OidItem(DATA_BATDISCH, ".1.3.6.1.4.1.935.10.1.1.3.2.0", (byte) 2));

		
		add(new OidItem( DATA_LS1STATE, ".1.3.6.1.4.1.935.10.1.1.5.5.0", (byte) 2));
		add(new OidItem( DATA_LS2STATE, ".1.3.6.1.4.1.935.10.1.1.5.10.0", (byte) 2));
		add(new OidItem( DATA_LS1AUTOSHUTDOWNTIME, ".1.3.6.1.4.1.935.10.1.1.5.1.0", (byte) 2));
		add(new OidItem( DATA_LS2AUTOSHUTDOWNTIME, ".1.3.6.1.4.1.935.10.1.1.5.6.0", (byte) 2));
		
		addBps(new OidItem(DATA_BYPASSVOLTR, ".1.3.6.1.4.1.935.10.1.1.2.20.1.3.1", (byte) 2));
		addBps(new OidItem(DATA_BYPASSVOLTS, ".1.3.6.1.4.1.935.10.1.1.2.20.1.3.2", (byte) 2));
		addBps(new OidItem(DATA_BYPASSVOLTT, ".1.3.6.1.4.1.935.10.1.1.2.20.1.3.3", (byte) 2));
		addBps(new OidItem(DATA_BYPASSFREQ, ".1.3.6.1.4.1.935.10.1.1.2.20.1.2.1", (byte) 2));
		
		add(new OidItem(DATA_EHUMIDITY, ".1.3.6.1.4.1.935.10.1.1.6.2.1.0", (byte) 2, 10.0)); //外接环境湿度传感器
		addEmd(new OidItem(DATA_ETMPTURE, ".1.3.6.1.4.1.935.10.1.1.6.1.1.0", (byte) 2)); //外接环境温度传感器
		
		addEmd(new OidItem(EMD_CONFIGALARM1NAME, ".1.3.6.1.4.1.935.10.1.1.6.4.1.4.1", (byte) 4)); //外接干节点1描述
		addEmd(new OidItem(EMD_CONFIGALARM1TYPE, ".1.3.6.1.4.1.935.10.1.1.6.4.1.2.1", (byte) 2)); //外接干节点1类型
		addEmd(new OidItem(EMD_SATATUSALARM1, ".1.3.6.1.4.1.935.10.1.1.6.4.1.3.1", (byte) 2)); //外接干节点1状态
		addEmd(new OidItem(EMD_CONFIGALARM2NAME, ".1.3.6.1.4.1.935.10.1.1.6.4.1.4.2", (byte) 4)); //外接干节点2描述
		addEmd(new OidItem(EMD_CONFIGALARM2TYPE, ".1.3.6.1.4.1.935.10.1.1.6.4.1.2.2", (byte) 2)); //外接干节点2类型
		addEmd(new OidItem(EMD_SATATUSALARM2, ".1.3.6.1.4.1.935.10.1.1.6.4.1.3.2", (byte) 2)); //外接干节点2状态
		
		// emdOids is static, so every initData call on any instance appends these six OIDs again.
		emdOids.add(".1.3.6.1.4.1.935.10.1.1.6.4.1.4.1");// 外接干节点1描述
		emdOids.add(".1.3.6.1.4.1.935.10.1.1.6.4.1.2.1"); // 外接干节点1类型
		emdOids.add(".1.3.6.1.4.1.935.10.1.1.6.4.1.3.1");// 外接干节点1状态
		emdOids.add(".1.3.6.1.4.1.935.10.1.1.6.4.1.4.2"); // 外接干节点2描述
		emdOids.add(".1.3.6.1.4.1.935.10.1.1.6.4.1.2.2"); // 外接干节点2类型
		emdOids.add(".1.3.6.1.4.1.935.10.1.1.6.4.1.3.2");// 外接干节点2状态
	}	
	
	/**
	 * The line type is set before add, so the item is already tagged when it is registered.
	 */
	private void addIn(OidItem item)
	{
		item.setLineType(OidItem.LINETYPE_IN);
		add(item);
	}
	
	private void addOut(OidItem item)
	{
		item.setLineType(OidItem.LINETYPE_OUT);
		add(item);
	}
	
	private void addBps(OidItem item)
	{
		item.setLineType(OidItem.LINETYPE_BPS);
		add(item);
	}
	
	private void addEmd(OidItem item)
	{
		item.setLineType(OidItem.LINETYPE_EMD);
		add(item);
	}
	
	private double getVoltRate() {
		return 1;
	}
	private double getTempRate() {
		return 1;
	}
	private double getBattimeRate() {
		return 60;
	}
	
	/**
	 * Prefix shared by every vendor-specific OID registered above. The UPS-MIB status and
	 * test-result OIDs do not start with it.
	 */
	public String getKeyoid() {
		return ".1.3.6.1.4.1.935.10.1";
	}
	public Integer getType() {
		return ConstMibType.VENDOR_EATON;
	}
	
	public void processTrap(Device device, SnmpPDU pdu)
	{
		// This is a plain substring search over the printed bindings, so one binding naming the
		// UPS-MIB prefix drops the whole trap.
		String msg = pdu.printVarBinds();
		//忽略标准UPS-MIB(.1.3.6.1.2.1.33)的trap
		if(msg.indexOf(".1.3.6.1.2.1.33")!=-1) return;
		
		Integer specific = new Integer(pdu.getSpecificType());
		LogFileSnmp.getInstance().debug("MibVendorEaton : processTrap() : trap event specific=" + specific);
		EventItem evItem = getEvent(specific);
		
		// Specific numbers with no mapping are ignored without logging.
		if (evItem == null) return;
		int status = 0;
		Integer trapid = evItem.getTrapid();
		// Only the test-over event carries a status, taken from the test-result binding. Every
		// other event is sent with 0.
		if (trapid.equals(ConstTrap.ID_ushaTestOver)) { 
			
			status = getInt(pdu, new SnmpOID(OID_TESTRESULT));
		}
		
		
		evItem.setStatus(status);
		device.processEvent(evItem);
	}
	
	//处理Trap,根据设备的轮询字符串做Trap处理 
		public void processAlarmString(Device device, String alarmStatus, UpsStatusEx status)
		{
			if(alarmStatus==null)return;
			ArrayList alarmIds=new ArrayList();
			String[]alarms=alarmStatus.split(",");
			for(int i=0;i<alarms.length;i++) {
				try {
					alarmIds.add(new Integer(alarms[i]));
				} catch (Exception e) {
					
				}
			}
			TrapidEaton eatonTraps=(TrapidEaton)traps;
			Iterator it=eatonTraps.getSpecificIds().iterator();//在告警列表中的触发该事件，否则未清除的触发specific+1对应的事件
			while(it.hasNext()) {
				Integer specificId=(Integer) it.next();
				if(alarmIds.contains(specificId)) {
					processTrap(device, specificId);
				}else if(!eatonTraps.isClear(specificId)) {
					processTrap(device, new Integer(specificId.intValue()+1));
				}
			}
		}
			
		/**
		 * Polling counterpart of processTrap with no PDU, so the status is always 0 and no binding
		 * filter applies.
		 */
		private void processTrap(Device device, Integer specific)
		{
			
			LogFileSnmp.getInstance().debug("MibVendorEaton : processTrap() : trap event specific=" + specific);
			EventItem evItem = getEvent(specific);
			if (evItem == null) return;
			int status = 0;
			evItem.setStatus(status);
			device.processEvent(evItem);
		}

	
	/**
	 * Builds a fresh EventItem on every call, so state set on one event never carries over to the
	 * next.
	 */
	private EventItem getEvent(Integer specific)
	{
		Integer trapid = traps.getTrapid(specific);
		if (trapid == null) return null;
		return new EventItem(trapid);
	}
	
	/**
	 * A missing binding returns 0, which callers cannot tell apart from a real 0.
	 */
	private int getInt(SnmpPDU pdu, SnmpOID oid)
	{
		Integer value = SnmpTool.getInteger(pdu, oid);
		if (value == null) return 0;
		return value.intValue();
	}	
	
	/**
	 * Same OID as the DATA_INVOLTR item, the first input phase's voltage.
	 */
	public String getInvROid()
	{
		return ".1.3.6.1.4.1.935.10.1.1.2.16.1.3.1";
	}
	
	public static ArrayList emdOids=new ArrayList();
	
	
}
