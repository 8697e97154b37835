/*
 * Maps the numeric specific codes of Eaton UPS and sensor traps to trigger IDs taken from the
 * ConstTrap constants, and says whether a code clears a fault. A static HashMap is filled once in
 * the static initializer and only read afterwards by the shown methods. It is shared by every
 * instance, and instances hold no state of their own, so any instance gives the same answers.
 * getTrapid looks a code up in that table and getSpecificIds exposes its keys. isClear ignores the
 * table and decides only from whether the code is even.
 */
package brasanex.snmpm.mib.eaton;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import brasanex.event.ConstTrap;
import brasanex.snmpm.mib.Specific2Trapid;

/**
 * Trap字典类。定义了Eaton MIB的特征码及其到触发ID的映射，供给其它类使用。
 */
public class TrapidEaton implements  ConstTrap ,Specific2Trapid{

	/**
	 * Codes run from 1 to 98 with no gaps. Each constant is built with new Integer, so it is a
	 * distinct object, but HashMap compares keys with equals. A boxed value from elsewhere, such
	 * as Integer.valueOf(5), therefore still finds the entry stored under upsEFailed.
	 */
	public static final Integer upsEPowerFail  	= 	new Integer(1);
    public static final Integer upsEPowerRestored	= 	new Integer(2);
    public static final Integer upsELowBattery  	=  	new Integer(3);  
    public static final Integer upsEReturnFromLowBattery = new Integer(4);  
    public static final Integer upsEFailed = new Integer(5);  
    public static final Integer upsEOk  = new Integer(6);  
    public static final Integer upsEOnBattery = new Integer(7);  
    public static final Integer upsENotOnBattery 	= new Integer(8);  
    public static final Integer upsETestInProgress  = new Integer(9);  
    public static final Integer upsETestOver    	= new Integer(10);  
    public static final Integer upsEBypassOn    	= new Integer(11);  
    public static final Integer upsEOnline      	= new Integer (12);  
    public static final Integer upsECommunicationLost  = new Integer (13);  
    public static final Integer upsECommunicationEstablished = new Integer (14);  
    public static final Integer upsEGoingShutdown      = 	new Integer (15);  
    public static final Integer upsEShutdownCancelled  = new Integer (16);  
	/**
	 * Codes 17 to 20 have constants but get no map entry below. getTrapid returns null for them
	 * and getSpecificIds does not list them.
	 */
	public static final Integer upsEOutlet1GoingShutdown = new Integer (17);
	public static final Integer upsEOutlet1ShutdownCancelled = new Integer (18);
	public static final Integer upsEOutlet2GoingShutdown = new Integer (19);
	public static final Integer upsEOutlet2ShutdownCancelled = new Integer (20);
	public static final Integer upsESleeping = new Integer (21);
	public static final Integer upsEWokeUp = new Integer (22);
	public static final Integer upsEOverTemperature = new Integer (23);	
	public static final Integer upsENotOverTemperature = new Integer (24);
	public static final Integer upsEOverLoad = new Integer (25);		
	public static final Integer upsENotOverLoad = new Integer (26);		
	public static final Integer upsEModuleInserted= new Integer (27);		
	public static final Integer upsEModuleRemoved= new Integer (28);		
	/**
	 * Codes 29 to 40 map to ID_emd constants, while every other mapped code maps to an ID_usha
	 * constant. Within this range each odd code is followed by its even partner.
	 */
	public static final Integer sensorTemperatureTooHigh= new Integer (29);		
	public static final Integer sensorTemperatureNotHigh= new Integer (30);		
	public static final Integer sensorTemperatureTooLow= new Integer (31);		
	public static final Integer sensorTemperatureNotLow= new Integer (32);		
	public static final Integer sensorHumidityTooHigh= new Integer (33);		
	public static final Integer sensorHumidityNotHigh= new Integer (34);		
	public static final Integer sensorHumidityTooLow= new Integer (35);		
	public static final Integer sensorHumidityNotLow= new Integer (36);		
	public static final Integer contactAlarm1Active= new Integer (37);		
	public static final Integer concactAlarm1Normal= new Integer (38);		
	public static final Integer contactAlarm2Active= new Integer (39);		
	public static final Integer contactAlarm2Normal= new Integer (40);		
	/**
	 * From 41 to 98 each odd code is followed by a ReturnFrom code one higher. isClear relies on
	 * this pattern: it treats the odd code as raising a condition and the even code as clearing
	 * it.
	 */
	public static final Integer upsEInternalwarning= new Integer (41);		
	public static final Integer upsEReturnFromInternalwarning= new Integer (42);		
	public static final Integer upsEEPOActive= new Integer (43);		
	public static final Integer upsEReturnFromEPOActive= new Integer (44);		
	public static final Integer upsEModuleUnlock= new Integer (45);		
	public static final Integer upsEReturnFromModuleUnlock= new Integer (46);		
	public static final Integer upsEMain1Neutralloss= new Integer (47);		
	public static final Integer upsEReturnFromMain1Neutralloss= new Integer (48);		
	public static final Integer upsEMain1phaseerror= new Integer (49);		
	public static final Integer upsEReturnFromMain1phaseerror= new Integer (50);		
	public static final Integer upsESitefault= new Integer (51);		
	public static final Integer upsEReturnFromSitefault= new Integer (52);		
	public static final Integer upsEBypassAbnormal= new Integer (53);		
	public static final Integer upsEReturnFromBypassAbnormal= new Integer (54);		
	public static final Integer upsEBypassPhaseError= new Integer (55);		
	public static final Integer upsEReturnFromBypassPhaseError= new Integer (56);		
	public static final Integer upsEBatteryOpen= new Integer (57);		
	public static final Integer upsEReturnFromBatteryOpen= new Integer (58);		
	public static final Integer upsEBatteryOverCharge= new Integer (59);		
	public static final Integer upsEReturnFromBatteryOverCharge= new Integer (60);		
	public static final Integer upsEBatteryReverse= new Integer (61);		
	public static final Integer upsEReturnFromBatteryReverse= new Integer (62);		
	public static final Integer upsEOverloadforewarning= new Integer (63);		
	public static final Integer upsEReturnFromOverloadforewarning= new Integer (64);		
	public static final Integer upsEOverloadWarning= new Integer (65);		
	public static final Integer upsEReturnFromOverloadWarning= new Integer (66);		
	public static final Integer upsEFanLock= new Integer (67);		
	public static final Integer upsEReturnFromFanLock= new Integer (68);		
	public static final Integer upsEMaintaincoverisopen= new Integer (69);		
	public static final Integer upsEReturnFromMaintaincoverisopen= new Integer (70);		
	public static final Integer upsEChargerfault= new Integer (71);		
	public static final Integer upsEReturnFromChargerfault= new Integer (72);		
	public static final Integer upsEModulelocationerror= new Integer (73);		
	public static final Integer upsEReturnFromModulelocationerror= new Integer (74);		
	public static final Integer upsETurnonabnormal= new Integer (75);		
	public static final Integer upsEReturnFromTurnonabnormal= new Integer (76);		
	public static final Integer upsERedundancyloss= new Integer (77);		
	public static final Integer upsEReturnFromRedundancyloss= new Integer (78);		
	public static final Integer upsEHotSwapActived= new Integer (79);		
	public static final Integer upsEReturnFromHotSwapActived= new Integer (80);		
	public static final Integer upsEBatteryInform= new Integer (81);		
	public static final Integer upsEReturnFromBatteryInform= new Integer (82);		
	public static final Integer upsEInspectionInform= new Integer (83);		
	public static final Integer upsEReturnFromInspectionInform= new Integer (84);		
	public static final Integer upsEGuaranteeInform= new Integer (85);		
	public static final Integer upsEReturnFromGuaranteeInform= new Integer (86);		
	public static final Integer upsETemperatureLow= new Integer (87);		
	public static final Integer upsEReturnFromTemperatureLow= new Integer (88);		
	public static final Integer upsETemperatureHigh= new Integer (89);		
	public static final Integer upsEReturnFromTemperatureHigh= new Integer (90);		
	public static final Integer upsEBatteryOverTemperature= new Integer (91);		
	public static final Integer upsEReturnFromBatteryOverTemperature= new Integer (92);		
	public static final Integer upsEFanMaintainInform= new Integer (93);		
	public static final Integer upsEReturnFromFanMaintainInform= new Integer (94);		
	public static final Integer upsEBusCapacitanceMaintainInform= new Integer (95);		
	public static final Integer upsEReturnFromBusCapacitanceMaintainInform= new Integer (96);		
	public static final Integer upsESystemOverCapacity= new Integer (97);		
	public static final Integer upsEReturnFromSystemOverCapacity= new Integer (98);		

	/**
	 * Raw map whose keys are the Integer codes above and whose values are ConstTrap ID constants.
	 * It is static, so all instances share it. The only shown writes happen in the static block,
	 * and these finish during class initialization, before any method can read the map.
	 */
	private static Map map = new HashMap();
	
	 static {
		 
	    // Runs once when the class is initialized. Every key is distinct, so the order of the puts
	    // does not matter and no entry overwrites another. The block puts 94 entries, which is the
	    // 98 codes minus 17 to 20. Adding a new code needs both a constant and a put here, or
	    // lookups for that code return null.
	    map.put(upsEPowerFail, ID_ushaPowerFail);
	    map.put(upsEPowerRestored, ID_ushaPowerRestored);
	    map.put(upsELowBattery, ID_ushaLowBattery);
	    map.put(upsEReturnFromLowBattery, ID_ushaReturnFromLowBattery);
	    map.put(upsEFailed, ID_ushaUpsFailed);
	    map.put(upsEOk, ID_ushaUpsOk);
	    map.put(upsEOnBattery, ID_ushaUpsOnBattery);
	    map.put(upsENotOnBattery, ID_ushaUpsNotOnBattery); 
	    map.put(upsETestInProgress, ID_ushaTestInProgress);    
	    map.put(upsETestOver , ID_ushaTestOver);         
	    map.put(upsEBypassOn, ID_ushaBypassOn);          
	    map.put(upsEOnline, ID_ushaUpsOnline);           
	    map.put(upsECommunicationLost, ID_ushaCommunicationLost);  
	    map.put(upsECommunicationEstablished, ID_ushaCommunicationEstablished);      
	    map.put(upsEGoingShutdown, ID_ushaUpsGoingDown);       
	    map.put(upsEShutdownCancelled,ID_ushaUpsTurnedOff); 
	    map.put(upsESleeping, ID_ushaUpsSleeping);          
	    map.put(upsEWokeUp, ID_ushaUpsWokeUp);           
	    map.put(upsEOverTemperature, ID_ushaUpsOverTemperature);       
	    map.put(upsENotOverTemperature, ID_ushaUpsNotOverTemperature); 
	    map.put(upsEOverLoad, ID_ushaUpsOverLoad);            
	    map.put(upsENotOverLoad, ID_ushaUpsNotOverLoad); 
		map.put(upsEModuleInserted, ID_ushaUpsModuleInserted);
		map.put(upsEModuleRemoved, ID_ushaUpsModuleRemoved);
		map.put(sensorTemperatureTooHigh, ID_emdTemperatureTooHigh);
		map.put(sensorTemperatureNotHigh, ID_emdTemperatureNotHigh);
		map.put(sensorTemperatureTooLow, ID_emdTemperatureTooLow);
		map.put(sensorTemperatureNotLow, ID_emdTemperatureNotLow);
		map.put(sensorHumidityTooHigh, ID_emdHumidityTooHigh);
		map.put(sensorHumidityNotHigh, ID_emdHumidityNotHigh);
		map.put(sensorHumidityTooLow, ID_emdHumidityTooLow);
		map.put(sensorHumidityNotLow, ID_emdHumidityNotLow);
		map.put(contactAlarm1Active, ID_emdAlarm1Active);
		map.put(concactAlarm1Normal, ID_emdAlarm1Normal);
		map.put(contactAlarm2Active, ID_emdAlarm2Active);
		map.put(contactAlarm2Normal, ID_emdAlarm2Normal);
		
		map.put(upsEInternalwarning, ID_ushaUpsInternalwarning);
		map.put(upsEReturnFromInternalwarning, ID_ushaUpsReturnFromInternalwarning);
		map.put(upsEEPOActive, ID_ushaUpsEPOActive);
		map.put(upsEReturnFromEPOActive, ID_ushaUpsReturnFromEPOActive);
		
		map.put(upsEModuleUnlock, ID_ushaUpsModuleUnlock);	
		map.put(upsEReturnFromModuleUnlock, ID_ushaUpsReturnFromModuleUnlock);
		map.put(upsEMain1Neutralloss, ID_ushaUpsMain1Neutralloss);
		map.put(upsEReturnFromMain1Neutralloss, ID_ushaUpsReturnFromMain1Neutralloss);
		map.put(upsEMain1phaseerror, ID_ushaUpsMain1phaseerror);
		
		
		map.put(upsEReturnFromMain1phaseerror, ID_ushaUpsReturnFromMain1phaseerror);
		map.put(upsESitefault, ID_ushaUpsSitefault);
		map.put(upsEReturnFromSitefault, ID_ushaUpsReturnFromSitefault);
		map.put(upsEBypassAbnormal, ID_ushaUpsBypassAbnormal);
		map.put(upsEReturnFromBypassAbnormal, ID_ushaUpsReturnFromBypassAbnormal);
		
		map.put(upsEBypassPhaseError, ID_ushaUpsBypassPhaseError);
		map.put(upsEReturnFromBypassPhaseError, ID_ushaUpsReturnFromBypassPhaseError);
		map.put(upsEBatteryOpen, ID_ushaUpsBatteryOpen);
		map.put(upsEReturnFromBatteryOpen, ID_ushaUpsReturnFromBatteryOpen);
		map.put(upsEBatteryOverCharge, ID_ushaUpsBatteryOverCharge);
		
		
		map.put(upsEReturnFromBatteryOverCharge, ID_ushaUpsReturnFromBatteryOverCharge);
		map.put(upsEBatteryReverse, ID_ushaUpsBatteryReverse);
		map.put(upsEReturnFromBatteryReverse, ID_ushaUpsReturnFromBatteryReverse);
		map.put(upsEOverloadforewarning, ID_ushaUpsOverloadforewarning);
		map.put(upsEReturnFromOverloadforewarning, ID_ushaUpsReturnFromOverloadforewarning);
		
		map.put(upsEOverloadWarning, ID_ushaUpsOverloadWarning);
		map.put(upsEReturnFromOverloadWarning, ID_ushaUpsReturnFromOverloadWarning);
		map.put(upsEFanLock, ID_ushaUpsFanLock);
		map.put(upsEReturnFromFanLock, ID_ushaUpsReturnFromFanLock);
		map.put(upsEMaintaincoverisopen, ID_ushaUpsMaintaincoverisopen);
		
		map.put(upsEReturnFromMaintaincoverisopen, ID_ushaUpsReturnFromMaintaincoverisopen);
		map.put(upsEChargerfault, ID_ushaUpsChargerfault);
		map.put(upsEReturnFromChargerfault, ID_ushaUpsReturnFromChargerfault);
		map.put(upsEModulelocationerror, ID_ushaUpsModulelocationerror);
		map.put(upsEReturnFromModulelocationerror, ID_ushaUpsReturnFromModulelocationerror);
		map.put(upsETurnonabnormal, ID_ushaUpsTurnonabnormal);
		map.put(upsEReturnFromTurnonabnormal, ID_ushaUpsReturnFromTurnonabnormal);
		map.put(upsERedundancyloss, ID_ushaUpsRedundancyloss);
		map.put(upsEReturnFromRedundancyloss, ID_ushaUpsReturnFromRedundancyloss);
		
		map.put(upsEHotSwapActived, ID_ushaUpsHotSwapActived);
		map.put(upsEReturnFromHotSwapActived, ID_ushaUpsReturnFromHotSwapActived);
		map.put(upsEBatteryInform, ID_ushaUpsBatteryInform);
		map.put(upsEReturnFromBatteryInform, ID_ushaUpsReturnFromBatteryInform);
		
		map.put(upsEInspectionInform, ID_ushaUpsInspectionInform);
		map.put(upsEReturnFromInspectionInform, ID_ushaUpsReturnFromInspectionInform);
		map.put(upsEGuaranteeInform, ID_ushaUpsGuaranteeInform);
		map.put(upsEReturnFromGuaranteeInform, ID_ushaUpsReturnFromGuaranteeInform);
		
		map.put(upsETemperatureLow, ID_ushaUpsTemperatureLow);
		map.put(upsEReturnFromTemperatureLow, ID_ushaUpsReturnFromTemperatureLow);
		map.put(upsETemperatureHigh, ID_ushaUpsTemperatureHigh);
		map.put(upsEReturnFromTemperatureHigh, ID_ushaUpsReturnFromTemperatureHigh);
		
		map.put(upsEBatteryOverTemperature, ID_ushaUpsBatteryOverTemperature);
		map.put(upsEReturnFromBatteryOverTemperature, ID_ushaUpsReturnFromBatteryOverTemperature);
		map.put(upsEFanMaintainInform, ID_ushaUpsFanMaintainInform);
		map.put(upsEReturnFromFanMaintainInform, ID_ushaUpsReturnFromFanMaintainInform);
		
		map.put(upsEBusCapacitanceMaintainInform, ID_ushaUpsBusCapacitanceMaintainInform);
		map.put(upsEReturnFromBusCapacitanceMaintainInform, ID_ushaUpsReturnFromBusCapacitanceMaintainInform);
		map.put(upsESystemOverCapacity, ID_ushaUpsSystemOverCapacity);
		map.put(upsEReturnFromSystemOverCapacity, ID_ushaUpsReturnFromSystemOverCapacity);
	 } 
	
	/**
	 * 根据特征码获取触发ID
	 * @param specific 特征码
	 * @return 触发ID
	 */
	public Integer getTrapid(Integer specific){
		// A null code returns null here, and so does a code with no entry, such as 17 or 99. A
		// caller therefore cannot tell a null input from an unknown code by the result.
		if(specific == null) return null;
		// The cast expects each stored value to be an Integer. Every value comes from the
		// ConstTrap ID constants put in the static block.
		return (Integer)map.get(specific);
	}
	
	
	/**
	 * 获取MIB支持的所有SpecificId，供MIB转换代码做识别用
	 * @return 所有的SpecificId 
	 */
	public Set getSpecificIds(){
		
		// Returns the key set of the shared map itself, not a copy, so it holds the 94 mapped
		// codes. Removing an element through this set would also remove that code from the map for
		// every caller of getTrapid. HashMap gives no order guarantee, so callers should not
		// depend on the iteration order.
		return map.keySet();
	}

	
	
	/**
	 * 判断特征码是否为消除故障 
	 * @param specific  特征码
	 * @return 如果是消除故障，返回true , 否则 返回false
	 */
	public boolean isClear(Integer specific){
		// Even codes count as clearing, for example 2 (upsEPowerRestored) and 14
		// (upsECommunicationEstablished), and odd codes such as 1 or 13 do not. The map is not
		// consulted, so unmapped codes are classified too: 18 and 100 give true, and 99 gives
		// false. A null argument throws NullPointerException at intValue. For negative input
		// Java's remainder keeps the sign, so -3 % 2 is -1 and gives false, while -4 gives true.
		if ( specific.intValue() % 2 == 0)
			return true;
		else 
			return false;
	}
}
