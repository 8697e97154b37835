/*
 * Maps the standard UPS MIB subtree (.1.3.6.1.2.1.33) for the polling framework and turns its
 * traps into device events. initModel and initData register OidItems through add; addIn and addOut
 * first tag the phase B and C rows as input or output lines, and voltage, temperature and battery
 * time get a scale rate. initData also appends to the shared static mandatoryOids list.
 * processTrap passes each PDU to getEvent, which handles test-complete and on-battery traps
 * directly. Other traps are scanned for an alarm OID, and its numeric suffix is mapped through
 * TrapidRFC1628.
 */
package brasanex.snmpm.mib.rfc1628;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.util.ArrayList;
import java.util.List;

import brasanex.event.ConstTrap;
import brasanex.event.SnmpTrap;
import brasanex.event.TrapItem;
import brasanex.snmp.ConstMibType;
import brasanex.snmp.SnmpTool;
import brasanex.snmpm.api.Device;
import brasanex.snmpm.data.ConstSnmpData;
import brasanex.snmpm.data.UpsStatusEx;
import brasanex.snmpm.mib.AbstractVendor;
import brasanex.snmpm.mib.EventItem;
import brasanex.snmpm.mib.OidItem;
import brasanex.snmpm.mib.Specific2Trapid;
import brasanex.tool.Strtool;

/**
 * 标准SNMP模块(RFC1628)
 */
public class MibVendorRFC1628 extends AbstractVendor implements ConstSnmpData {
	/**
	 * 测试结果
	 */
	private static final String OID_TESTRESULT = ".1.3.6.1.2.1.33.1.7.3.0";

	/**
	 * 特殊TrapType,标识电池工作
	 */
	private static final int TRAP_upsTrapOnBattery = 1;

	/**
	 * 特殊TrapType,标识UPS自检完成
	 */
	private static final int TRAP_upsTrapTestCompleted = 2;

	/**
	 * 特殊TrapType,标识告警Trap upsTrapAlarmEntryAdded
	 */
	private static final int TRAP_upsTrapAlarmEntryAdded = 3;

	// MIB alarm OID prefix
	private static final String EVENTID_PREFIX = ".1.3.6.1.2.1.33.1.6.3.";

	/**
	 * Maps the alarm number taken from a trap's alarm OID to an internal event id; only the alarm
	 * branch of getEvent uses it.
	 */
	private Specific2Trapid traps = new TrapidRFC1628();

	/**
	 * Static, so one list is shared by every instance; each call of initData appends its entries
	 * again, and nothing removes them.
	 */
	public static List mandatoryOids = new ArrayList();

	/**
	 * 初始化与型号有关的OidItem
	 */
	protected void initModel() {
		// Scalar .0 instances for identity and line counts, registered with plain add and no rate.
		add(new OidItem(MODEL_MODEL, ".1.3.6.1.2.1.33.1.1.2.0", (byte) 4));
		add(new OidItem(MODEL_INLINES, ".1.3.6.1.2.1.33.1.3.2.0", (byte) 2));
		add(new OidItem(MODEL_OUTLINES, ".1.3.6.1.2.1.33.1.4.3.0", (byte) 2));
		add(new OidItem(MODEL_VENDOR, ".1.3.6.1.2.1.33.1.1.1.0", (byte) 4));
		add(new OidItem(MODEL_UPSVERSION, ".1.3.6.1.2.1.33.1.1.3.0", (byte) 4));
	}

	/**
	 * 初始化与数据有关的OidItem
	 */
	protected void initData() {
		// region 输入电压
		add(new OidItem(DATA_INVOLTR, ".1.3.6.1.2.1.33.1.3.3.1.3.1", (byte) 2, getVoltRate()));// A
		// Phases B and C go through addIn, so their line type is set before registration; phase A
		// uses plain add and keeps OidItem's default line type.
		addIn(new OidItem(DATA_INVOLTS, ".1.3.6.1.2.1.33.1.3.3.1.3.2", (byte) 2, getVoltRate()));// B
		addIn(new OidItem(DATA_INVOLTT, ".1.3.6.1.2.1.33.1.3.3.1.3.3", (byte) 2, getVoltRate()));// C

		// Output voltage gets the same rate of 10 as input voltage, with B and C tagged as output
		// lines.
		add(new OidItem(DATA_OUTVOLTR, ".1.3.6.1.2.1.33.1.4.4.1.2.1", (byte) 2, getVoltRate()));// A
		addOut(new OidItem(DATA_OUTVOLTS, ".1.3.6.1.2.1.33.1.4.4.1.2.2", (byte) 2, getVoltRate()));// B
		addOut(new OidItem(DATA_OUTVOLTT, ".1.3.6.1.2.1.33.1.4.4.1.2.3", (byte) 2, getVoltRate()));// C

		// 输出功率
		add(new OidItem(DATA_OUTPOWERR, ".1.3.6.1.2.1.33.1.4.4.1.4.1", (byte) 2));// A
		// Power and load rows are registered without a rate argument.
		addOut(new OidItem(DATA_OUTPOWERS, ".1.3.6.1.2.1.33.1.4.4.1.4.2", (byte) 2));// B
		addOut(new OidItem(DATA_OUTPOWERT, ".1.3.6.1.2.1.33.1.4.4.1.4.3", (byte) 2));// C

		add(new OidItem(DATA_LOADR, ".1.3.6.1.2.1.33.1.4.4.1.5.1", (byte) 2));// A
		addOut(new OidItem(DATA_LOADS, ".1.3.6.1.2.1.33.1.4.4.1.5.2", (byte) 2));// B
		addOut(new OidItem(DATA_LOADT, ".1.3.6.1.2.1.33.1.4.4.1.5.3", (byte) 2));// C

		// 检测列表强制设定
		mandatoryOids.add(".1.3.6.1.2.1.33.1.3.3.1.3.1");
		// Each OID just registered is mirrored here as a string, in the same order as the add
		// calls.
		mandatoryOids.add(".1.3.6.1.2.1.33.1.3.3.1.3.2");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.3.3.1.3.3");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.2.1");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.2.2");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.2.3");
		// 输出功率
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.4.1");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.4.2");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.4.3");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.5.1");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.5.2");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.5.3");

		// endregion

		add(new OidItem(DATA_BATVOLT, ".1.3.6.1.2.1.33.1.2.5.0", (byte) 2));

		// Only the first input line (index .1) is polled for input frequency; output frequency is
		// a single scalar.
		add(new OidItem(DATA_INFREQ, ".1.3.6.1.2.1.33.1.3.3.1.2.1", (byte) 2));
		add(new OidItem(DATA_OUTFREQ, ".1.3.6.1.2.1.33.1.4.2.0", (byte) 2));

		// Temperature takes 10 from getTempRate and battery time takes 60 from getBattimeRate.
		add(new OidItem(DATA_TMPTURE, ".1.3.6.1.2.1.33.1.2.7.0", (byte) 2, getTempRate()));
		add(new OidItem(DATA_BATTIME, ".1.3.6.1.2.1.33.1.2.3.0", (byte) 2, getBattimeRate()));
		add(new OidItem(DATA_BATCAPA, ".1.3.6.1.2.1.33.1.2.4.0", (byte) 2));

		// 检测列表强制设定
		mandatoryOids.add(".1.3.6.1.2.1.33.1.2.5.0");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.3.3.1.2.1");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.2.0");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.2.7.0");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.2.3.0");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.2.4.0");

		// 输出电流
		add(new OidItem(DATA_OUTCURR, ".1.3.6.1.2.1.33.1.4.4.1.3.1", (byte) 2));// A
		// Output current follows the same A/B/C pattern, and all three phases are made mandatory
		// at once.
		addOut(new OidItem(DATA_OUTCURS, ".1.3.6.1.2.1.33.1.4.4.1.3.2", (byte) 2));// B
		addOut(new OidItem(DATA_OUTCURT, ".1.3.6.1.2.1.33.1.4.4.1.3.3", (byte) 2));// C
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.3.1");// A
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.3.2");// B
		mandatoryOids.add(".1.3.6.1.2.1.33.1.4.4.1.3.3");// C

		// region MibVendor特有扩展值
		add(new OidItem(DATA_BATSTATUS, ".1.3.6.1.2.1.33.1.2.1.0", (byte) 2));
		// OutSource(1:other 2:none 3:normal 4:bypass 5:battery 6:booster 7:reducer)
		add(new OidItem(DATA_OUTSOURCE, ".1.3.6.1.2.1.33.1.4.1.0", (byte) 2));

		// getEvent reads this same OID from trap varbinds, so the polled value and the trap status
		// come from one object.
		add(new OidItem(DATA_TESTRESULT, OID_TESTRESULT, (byte) 2));
		add(new OidItem(DATA_BATDISCH, ".1.3.6.1.2.1.33.1.2.2.0", (byte) 2));

		// 输入电流
		add(new OidItem(DATA_INCURR, ".1.3.6.1.2.1.33.1.3.3.1.4.1", (byte) 2));
		addIn(new OidItem(DATA_INCURS, ".1.3.6.1.2.1.33.1.3.3.1.4.2", (byte) 2));
		addIn(new OidItem(DATA_INCURT, ".1.3.6.1.2.1.33.1.3.3.1.4.3", (byte) 2));

		// 检测列表强制设定
		mandatoryOids.add(".1.3.6.1.2.1.33.1.3.3.1.4.1");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.3.3.1.4.2");
		mandatoryOids.add(".1.3.6.1.2.1.33.1.3.3.1.4.3");

		// region 旁路
		// 检测列表免于检测
		add(new OidItem(DATA_BYPASSVOLTR, ".1.3.6.1.2.1.33.1.5.3.1.2.1", (byte) 2));
		// Bypass voltage B and C are tagged as input lines, and none of the bypass OIDs are added
		// to mandatoryOids.
		addIn(new OidItem(DATA_BYPASSVOLTS, ".1.3.6.1.2.1.33.1.5.3.1.2.2", (byte) 2));
		addIn(new OidItem(DATA_BYPASSVOLTT, ".1.3.6.1.2.1.33.1.5.3.1.2.3", (byte) 2));

		// 检测列表免于检测
		add(new OidItem(DATA_BYPASSFREQ, ".1.3.6.1.2.1.33.1.5.1.0", (byte) 2));
		// endregion
		// endregion
	}

	/**
	 * The line type is set before add, so the item is stored already tagged.
	 */
	private void addIn(OidItem item) {
		item.setLineType(OidItem.LINETYPE_IN);
		add(item);
	}

	private void addOut(OidItem item) {
		item.setLineType(OidItem.LINETYPE_OUT);
		add(item);
	}

	/**
	 * Fixed at 10.0, the same value getTempRate returns.
	 */
	private double getVoltRate() {
		return 10.0;
	}

	private double getTempRate() {
		return 10.0;
	}

	private double getBattimeRate() {
		return 60.0;
	}

	/**
	 * Root of the UPS MIB; every OID registered above lies beneath it.
	 */
	public String getKeyoid() {
		return ".1.3.6.1.2.1.33";
	}

	public Integer getType() {
		return ConstMibType.VENDOR_RFC1628;
	}

	/**
	 * getEvent returns null for unsupported traps, and that null is passed to the device
	 * unchanged.
	 */
	public void processTrap(Device device, SnmpPDU pdu) {
		EventItem event = getEvent(pdu);
		device.processEvent(event);
	}

	/**
	 * Empty body: alarm status strings are ignored for this MIB.
	 */
	public void processAlarmString(Device device, String alarmStatus, UpsStatusEx status) {

	}

	/**
	 * 主要逻辑：<br/>
	 * 对specifictype：val=upsTrapTestCompleted,获取测试结果; <br/>
	 * 对specifictype：val=upsTrapOnBattery,生成电池工作事件; <br/>
	 * 其它情况从PDU中取告警序号并映射为事件id，非upsTrapAlarmEntryAdded时改用其关联事件id。
	 * 
	 * @param pdu
	 * @return EventItem 不支持时为null
	 */
	private EventItem getEvent(SnmpPDU pdu) {
		// The trap's specific type selects the branch: 2 is test completed, 1 is on battery, and
		// anything else goes to the alarm lookup.
		int specific = pdu.getSpecificType();
		// Stays 0 unless a test result is read.
		int status = 0;// 用来记录诸如UPS自检结果
		// region TrapTestCompleted
		if (specific == TRAP_upsTrapTestCompleted) {
			// The test result is read from the trap's own varbinds; getInt yields 0 if it is
			// absent.
			status = getInt(pdu, new SnmpOID(OID_TESTRESULT));
			return new EventItem(ConstTrap.ID_ushaTestOver, status);
		}
		// endregion

		// region OnBattery
		if (specific == TRAP_upsTrapOnBattery) {
			// The on-battery event carries no status value.
			return new EventItem(ConstTrap.ID_ushaUpsOnBattery);
		}
		// endregion

		// 以下，主要处理Alarm
		Integer trapid = traps.getTrapid(getRFCEventID(pdu));
		// Null when no alarm OID is found, its suffix is not numeric, or the number has no mapping
		// (e.g. 1, battery bad).
		if (trapid == null) {// 不支持的故障事件
			return null;
		}

		// For any specific type other than 3, the mapped id is replaced by the related id from the
		// event table.
		if (specific != TRAP_upsTrapAlarmEntryAdded) { // 非AlarmAdd事件时取关联的事件id
			TrapItem trap = SnmpTrap.getItem(trapid);
			if (trap == null) // 事件表中无对应项
			{
				return null;
			}
			trapid = trap.getRelateid();
		}
		// If the final id is the test-over event, status is taken from the test result OID, as in
		// the first branch.
		if (trapid == ConstTrap.ID_ushaTestOver) {
			status = getInt(pdu, new SnmpOID(OID_TESTRESULT));
		}

		return new EventItem(trapid, status);
	}

	/**
	 * Returns 0 whenever SnmpTool.getInteger yields null, so callers cannot tell a missing value
	 * from a real 0.
	 */
	private int getInt(SnmpPDU pdu, SnmpOID oid) {
		Integer value = SnmpTool.getInteger(pdu, oid);
		if (value == null) {
			return 0;
		}
		return value.intValue();
	}

	/**
	 * 遍历,找到".1.3.6.1.2.1.33.1.6.3.[ID]"值中对应的ID
	 * 
	 * @param pdu
	 * @return 事件ID 无则null
	 */
	private Integer getRFCEventID(SnmpPDU pdu) {
		// An empty string means no alarm OID was found.
		String strid = "";
		// No upper bound: the scan ends at the first index where getObjectID returns null.
		for (int i = 0;; i++) {
			SnmpOID oid = pdu.getObjectID(i);
			if (oid == null) {
				break;
			}
			SnmpVar var = pdu.getVariable(i);
			String str;
			// Matches on the varbind value, not its OID. Values without the prefix are skipped,
			// and the first match ends the scan: ".1.3.6.1.2.1.33.1.6.3.8" yields "8".
			if (var != null && (str = var.toString()) != null) {
				if (str.indexOf(EVENTID_PREFIX) != 0) {// 需以前缀开头;
					continue;
				}
				strid = str.substring(EVENTID_PREFIX.length(), str.length());
				break;
			}
		}
		// Also covers a value that is exactly the prefix with nothing after it.
		if (Strtool.isEmpty(strid)) {
			return null;// not found the eventid from pdu
		}
		try {
			// A suffix that is not a plain integer, such as "8.0", fails to parse and gives null.
			return Integer.valueOf(strid);
		} catch (Exception e) {
			return null;
		}
	}
}
