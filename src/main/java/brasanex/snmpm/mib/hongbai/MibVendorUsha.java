/*
 * Maps one UPS vendor's private MIB, rooted at .1.3.6.1.4.1.2468.1.2.1, onto the program's data
 * keys and trap events. initModel and initData register OidItem entries (key, OID, type byte, and
 * for some an extra rate) through the inherited add, with addIn and addOut first tagging per-phase
 * entries as input or output lines. processTrap turns a trap PDU into an EventItem through the
 * TrapidUsha lookup table and passes it to Device.processEvent. getInteger overrides the inherited
 * read so the two EMD alarm-type keys come back remapped.
 */
package brasanex.snmpm.mib.hongbai;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;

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

public class MibVendorUsha extends AbstractVendor implements ConstSnmpData {
	/**
	 * Parent OIDs of the .11.x.0 status entries and the .12.x.0 config entries registered in
	 * initData; neither is referenced in this class.
	 */
	public static final String OID_EMD_STATUS = ".1.3.6.1.4.1.2468.1.2.1.1.11";
	public static final String OID_EMD_CONFIG = ".1.3.6.1.4.1.2468.1.2.1.1.12";
	/**
	 * Shared by the polled DATA_TESTRESULT entry and by processTrap, which reads the same OID from
	 * a test-over trap's varbinds.
	 */
	private static final String OID_TESTRESULT =".1.3.6.1.4.1.2468.1.2.1.1.6.3.0";
	/**
	 * Per-instance table turning a trap's specific type into a trap id; getEvent is its only
	 * reader here.
	 */
	private Specific2Trapid traps=new TrapidUsha();

	protected void initModel() {
		add(new OidItem(MODEL_MANUFACTURER,".1.3.6.1.4.1.2468.1.2.1.1.1.1.0",(byte) 2));
		add(new OidItem(MODEL_MODEL,".1.3.6.1.4.1.2468.1.2.1.1.1.2.0",(byte) 4));
		add(new OidItem(MODEL_INLINES,".1.3.6.1.4.1.2468.1.2.1.1.3.2.0",(byte) 2));
		add(new OidItem(MODEL_OUTLINES,".1.3.6.1.4.1.2468.1.2.1.1.4.3.0",(byte) 2));
		// Same OID as MODEL_MANUFACTURER, registered with type byte 4 instead of 2.
		add(new OidItem(MODEL_VENDOR,".1.3.6.1.4.1.2468.1.2.1.1.1.1.0",(byte) 4));
		add(new OidItem(MODEL_UPSVERSION,".1.3.6.1.4.1.2468.1.2.1.1.1.3.0",(byte) 4));

	}

	protected void initData() {
		
			// The R phase goes through plain add with no line type, while S and T go through
			// addIn; the output, power, load and current groups below follow the same split with
			// addOut or addIn.
			add(new OidItem(DATA_INVOLTR, ".1.3.6.1.4.1.2468.1.2.1.1.3.3.1.3.1",(byte) 2,getVoltRate()));
			addIn(new OidItem(DATA_INVOLTS, ".1.3.6.1.4.1.2468.1.2.1.1.3.3.1.3.2",(byte) 2,getVoltRate()));
			addIn(new OidItem(DATA_INVOLTT, ".1.3.6.1.4.1.2468.1.2.1.1.3.3.1.3.3",(byte) 2,getVoltRate()));
			add(new OidItem(DATA_OUTVOLTR, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.2.1",(byte) 2,getVoltRate()));
			addOut(new OidItem(DATA_OUTVOLTS, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.2.2",(byte) 2,getVoltRate()));
			addOut(new OidItem(DATA_OUTVOLTT, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.2.3",(byte) 2,getVoltRate()));
			add(new OidItem(DATA_OUTPOWERR, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.4.1",(byte) 2));
			addOut(new OidItem(DATA_OUTPOWERS, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.4.2",(byte) 2));
			addOut(new OidItem(DATA_OUTPOWERT, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.4.3",(byte) 2));
			add(new OidItem(DATA_LOADR, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.5.1",(byte) 2));
			addOut(new OidItem(DATA_LOADS, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.5.2",(byte) 2));
			addOut(new OidItem(DATA_LOADT, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.5.3",(byte) 2));
			add(new OidItem(DATA_BATVOLT, ".1.3.6.1.4.1.2468.1.2.1.1.2.5.0",(byte) 2));
			add(new OidItem(DATA_INFREQ, ".1.3.6.1.4.1.2468.1.2.1.1.3.3.1.2.1",(byte) 2));
			add(new OidItem(DATA_OUTFREQ, ".1.3.6.1.4.1.2468.1.2.1.1.4.2.0",(byte) 2));
			// Temperature and voltages pass a rate of 1, battery time passes 60; how the rate is
			// applied happens inside OidItem.
			add(new OidItem(DATA_TMPTURE, ".1.3.6.1.4.1.2468.1.2.1.1.2.7.0",(byte) 2,getTempRate()));
			add(new OidItem(DATA_BATTIME, ".1.3.6.1.4.1.2468.1.2.1.1.2.3.0",(byte) 2,getBattimeRate()));
			add(new OidItem(DATA_BATCAPA, ".1.3.6.1.4.1.2468.1.2.1.1.2.4.0",(byte) 2));
			add(new OidItem(DATA_OUTCURR, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.3.1",(byte) 2));
			addOut(new OidItem(DATA_OUTCURS, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.3.2",(byte) 2));
			addOut(new OidItem(DATA_OUTCURT, ".1.3.6.1.4.1.2468.1.2.1.1.4.4.1.3.3",(byte) 2));
			add(new OidItem(DATA_BATSTATUS, ".1.3.6.1.4.1.2468.1.2.1.1.2.1.0",(byte) 2));
			add(new OidItem(DATA_OUTSOURCE, ".1.3.6.1.4.1.2468.1.2.1.1.4.1.0",(byte) 2));
			add(new OidItem(DATA_TESTRESULT, OID_TESTRESULT,(byte) 2));
			add(new OidItem(DATA_BATDISCH, ".1.3.6.1.4.1.2468.1.2.1.1.2.2.0",(byte) 2));
			add(new OidItem(DATA_INCURR, ".1.3.6.1.4.1.2468.1.2.1.1.3.3.1.4.1",(byte) 2));
			addIn(new OidItem(DATA_INCURS, ".1.3.6.1.4.1.2468.1.2.1.1.3.3.1.4.2",(byte) 2));
			addIn(new OidItem(DATA_INCURT, ".1.3.6.1.4.1.2468.1.2.1.1.3.3.1.4.3",(byte) 2));
			
			// Bypass phases S and T are tagged as input lines through addIn, the same way as the
			// mains input phases.
			add(new OidItem(DATA_BYPASSVOLTR,".1.3.6.1.4.1.2468.1.2.1.1.5.3.1.2.1",(byte) 2));
			addIn(new OidItem(DATA_BYPASSVOLTS,".1.3.6.1.4.1.2468.1.2.1.1.5.3.1.2.2",(byte) 2));
			addIn(new OidItem(DATA_BYPASSVOLTT,".1.3.6.1.4.1.2468.1.2.1.1.5.3.1.2.3",(byte) 2));
			
			add(new OidItem(DATA_BYPASSFREQ,".1.3.6.1.4.1.2468.1.2.1.1.5.1.0",(byte) 2));
			
			//EMD
			//EMD_STATUSEMDTYPE	
			add(new OidItem(EMD_SATATUSEMDTYPE,".1.3.6.1.4.1.2468.1.2.1.1.11.1.0",(byte) 2));
			//EMD_CONFIG
			//EMD_CONFIGEMDCONFIG 
			add(new OidItem(USAH_EMDCONFIGEMDCONFIG,".1.3.6.1.4.1.2468.1.2.1.1.12.1.0",(byte) 2));
			//EMD_CONFIGEMDNAME    
			add(new OidItem(EMD_CONFIGEMDNAME,".1.3.6.1.4.1.2468.1.2.1.1.12.2.0",(byte) 4));
			//EMD_CONFIGTEMPNAME    
			add(new OidItem(EMD_CONFIGTEMPNAME,".1.3.6.1.4.1.2468.1.2.1.1.12.3.1.0",(byte) 4));
			//EMD_CONFIGTEMPHIGHSETPOINTEGER    
			add(new OidItem(EMD_CONFIGTEMPHIGHSETPOINTEGER,".1.3.6.1.4.1.2468.1.2.1.1.12.3.2.0",(byte) 2));
			//EMD_CONFIGTEMPHIGHSTATUS    
			add(new OidItem(EMD_CONFIGTEMPHIGHSTATUS,".1.3.6.1.4.1.2468.1.2.1.1.12.3.3.0",(byte) 2));
			//EMD_CONFIGTEMPLOWSETPOINTEGER    
			add(new OidItem(EMD_CONFIGTEMPLOWSETPOINTEGER,".1.3.6.1.4.1.2468.1.2.1.1.12.3.4.0",(byte) 2));
			//EMD_CONFIGTEMPLOWSTATUS    
			add(new OidItem(EMD_CONFIGTEMPLOWSTATUS,".1.3.6.1.4.1.2468.1.2.1.1.12.3.5.0",(byte) 2));
			//EMD_CONFIGTEMPOFFSET    
			add(new OidItem(EMD_CONFIGTEMPOFFSET,".1.3.6.1.4.1.2468.1.2.1.1.12.3.6.0",(byte) 2));
			//EMD_CONFIGHUMIDITYNAME    
			add(new OidItem(EMD_CONFIGHUMIDITYNAME,".1.3.6.1.4.1.2468.1.2.1.1.12.4.1.0",(byte) 4));
			//EMD_CONFIGHUMIDITYHIGHSETPOINTEGER    
			add(new OidItem(EMD_CONFIGHUMIDITYHIGHSETPOINTEGER,".1.3.6.1.4.1.2468.1.2.1.1.12.4.2.0",(byte) 2));
			//EMD_CONFIGHUMIDITYHIGHSTATUS    
			add(new OidItem(EMD_CONFIGHUMIDITYHIGHSTATUS,".1.3.6.1.4.1.2468.1.2.1.1.12.4.3.0",(byte) 2));
			//EMD_CONFIGHUMIDITYLOWSETPOINTEGER    
			add(new OidItem(EMD_CONFIGHUMIDITYLOWSETPOINTEGER,".1.3.6.1.4.1.2468.1.2.1.1.12.4.4.0",(byte) 2));
			//EMD_CONFIGHUMIDITYLOWSTATUS    
			add(new OidItem(EMD_CONFIGHUMIDITYLOWSTATUS,".1.3.6.1.4.1.2468.1.2.1.1.12.4.5.0",(byte) 2));
			//EMD_CONFIGHUMIDITYOFFSET    
			add(new OidItem(EMD_CONFIGHUMIDITYOFFSET,".1.3.6.1.4.1.2468.1.2.1.1.12.4.6.0",(byte) 2));
			//EMD_CONFIGALARM1NAME    
			add(new OidItem(EMD_CONFIGALARM1NAME,".1.3.6.1.4.1.2468.1.2.1.1.12.5.1.0",(byte) 4));
			//EMD_CONFIGALARM1TYPE    
			add(new OidItem(EMD_CONFIGALARM1TYPE,".1.3.6.1.4.1.2468.1.2.1.1.12.5.2.0",(byte) 2));
			//EMD_CONFIGALARM2NAME   
			add(new OidItem(EMD_CONFIGALARM2NAME,".1.3.6.1.4.1.2468.1.2.1.1.12.6.1.0",(byte) 4));
			//EMD_CONFIGALARM2TYPE 
			add(new OidItem(EMD_CONFIGALARM2TYPE,".1.3.6.1.4.1.2468.1.2.1.1.12.6.2.0",(byte) 2));
			
			//EMD_STATUS
			//DATA_ETMPTURE 
			add(new OidItem(DATA_ETMPTURE,".1.3.6.1.4.1.2468.1.2.1.1.11.2.0",(byte) 2));
			//DATA_EHUMIDITY 
			add(new OidItem(DATA_EHUMIDITY,".1.3.6.1.4.1.2468.1.2.1.1.11.3.0",(byte) 2));
			//EMD_SATATUSALARM1 
			add(new OidItem(EMD_SATATUSALARM1,".1.3.6.1.4.1.2468.1.2.1.1.11.4.0",(byte) 2));
			//EMD_SATATUSALARM2 
			add(new OidItem(EMD_SATATUSALARM2,".1.3.6.1.4.1.2468.1.2.1.1.11.5.0",(byte) 2));
			
			// Configuration values (output VA, overload and over-temperature set points) polled
			// alongside the live data.
			add(new OidItem(UPS_CONFIGGROUPOUTPUTVA,".1.3.6.1.4.1.2468.1.2.1.1.8.5.0",(byte) 2));
			add(new OidItem(UPS_CONFIGGROUPOVERLOADSETPOINT,".1.3.6.1.4.1.2468.1.2.1.1.8.8.0",(byte) 2));
			add(new OidItem(UPS_CONFIGGROUPOVERTEMPERATURESETPOINT,".1.3.6.1.4.1.2468.1.2.1.1.8.7.0",(byte) 2));
	}
	/**
	 * The line type is set before add, so the item is already tagged when it is registered.
	 */
	private void addIn(OidItem oidItem){
		oidItem.setLineType(OidItem.LINETYPE_IN);
		add(oidItem);
	}
	private void addOut(OidItem oidItem){
		oidItem.setLineType(OidItem.LINETYPE_OUT);
		add(oidItem);
	}
	/**
	 * Fixed at 1 and not read from any device or setting.
	 */
	private double getVoltRate(){
		return 1;
	}
	private double getTempRate(){
		return 1;
	}
	/**
	 * Only battery time gets a rate other than 1 among the entries in initData.
	 */
	private double getBattimeRate(){
		return 60;
	}
	/**
	 * Every OID registered in this class starts with this prefix.
	 */
	public String getKeyoid() {
		return ".1.3.6.1.4.1.2468.1.2.1";
	}

	public Integer getType() {
		return ConstMibType.VENDOR_BRASANEX;
	}

	public void processTrap(Device device, SnmpPDU trapPdu) {
		String varbinds=trapPdu.printVarBinds();
		// indexOf searches the whole printed varbind text, so the UPS-MIB prefix anywhere in it,
		// names or values, makes the method return with no event.
		if(varbinds.indexOf(".1.3.6.1.2.1.33")!=-1){//由snmp处理
			return; 
		}
		// The specific type is boxed so it can be used as the key for the TrapidUsha lookup.
		Integer specific = new Integer(trapPdu.getSpecificType());
		LogFileSnmp.getInstance().debug("MibVendorUsha : processTrap() : trap event specific="+specific);
		LogFileSnmp.getInstance().debug("MibVendorUsha : processTrap :"
				+trapPdu.getAddress().getHostAddress()+":1 trap event specific="+specific);

		EventItem evItem = getEvent(specific);

		// A specific type with no entry in the table is dropped without logging beyond the debug
		// lines above.
		if (evItem == null) {
			return;
		}

		// Status stays 0 for every trap except test-over; for that one a missing test-result
		// varbind also yields 0, through getInt.
		int status = 0;
		Integer trapid = evItem.getTrapid();
		if (trapid.equals(ConstTrap.ID_ushaTestOver)){
			status = getInt(trapPdu, new SnmpOID(OID_TESTRESULT));
		}
		evItem.setStatus(status);
		device.processEvent(evItem);
	}

	public void processAlarmString(Device device, String alarmStatus, UpsStatusEx status) {
	}
	
	/**
	 * Builds a fresh EventItem on every call, so no event object is shared between traps.
	 */
	private EventItem getEvent(Integer specific) {
		Integer trapid = traps.getTrapid(specific);
		if (trapid == null) {
			return null;
		}
		return new EventItem(trapid);
	}

	/**
	 * Reads an integer varbind through SnmpTool and turns a null result into 0, so callers never
	 * need a null check.
	 */
	private int getInt(SnmpPDU trapPdu, SnmpOID oid) {
		Integer value = SnmpTool.getInteger(trapPdu, oid);

		return (value == null) ? 0 : value.intValue();
	}
	/**
	 * Runs the inherited read first and then, for the two EMD alarm-type keys only, remaps the
	 * value; for example a raw 3 on EMD_CONFIGALARM2TYPE is returned as 2, while other keys pass
	 * through unchanged.
	 */
	public Integer getInteger(SnmpPDU trapPdu, OidItem oidItem) {
		Integer result=super.getInteger(trapPdu, oidItem);
		if(oidItem.getKey().equals(EMD_CONFIGALARM1TYPE)
				||oidItem.getKey().equals(EMD_CONFIGALARM2TYPE)
				){//特殊处理
			result=getEmdAlarmType(result);
		}
		return result;
	}
	// Maps the device's alarm contact type (2, 3, other) to 1, 2, 3.
	private Integer getEmdAlarmType(Integer intValue) {
		// A failed or missing read is reported as 3, the same as an unrecognised type.
		if(intValue==null){
			return new Integer(3);
		}
		if(intValue.intValue()==2){
			return new Integer(1);
		}else if(intValue.intValue()==3){
			return new Integer(2);
		}
			// Any value other than 2 or 3, including 1, becomes 3.
			return new Integer(3);//其他
	}
}
