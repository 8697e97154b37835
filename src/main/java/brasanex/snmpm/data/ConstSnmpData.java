/*
 * Shared constant keys for SNMP-monitored UPS data. They are declared in an interface, so they are
 * implicitly public static final, and any implementing class can use them without a qualifier. The
 * item keys are boxed Integer objects grouped by numeric range: search keys at 1–2, model keys at
 * 10–18, and data, EMD, trap and configuration keys from 101 upward. The plain int codes at the
 * end are EMD protocol values, kept apart from the key ranges. Each key is made with new Integer
 * and so is a distinct object; compare keys with equals or by unboxing, because == against another
 * Integer of the same value can be false.
 */
package brasanex.snmpm.data;

/**
 * Holds only constants, and an implementing class inherits every name below, so a same-named field
 * in such a class hides the constant.
 */
public interface ConstSnmpData
{
    
    /* type */
    int NULL = -1;
    
    /**
     * Search keys take 1 and 2, below the model range that starts at 10.
     */
    Integer SEARCH_KEY = new Integer(1);
    Integer SEARCH_DESC = new Integer(2);

    /**
     * Model keys run from 10 through 18 with no gaps.
     */
    Integer MODEL_MODEL = new Integer(10);
    Integer MODEL_INLINES = new Integer(11);
    Integer MODEL_OUTLINES = new Integer(12);
    Integer MODEL_VENDOR = new Integer(13);
    Integer MODEL_UPSVERSION = new Integer(14);
    Integer MODEL_ONOFFLINE = new Integer(15);
    Integer MODEL_SERIALNO = new Integer(16);
    Integer MODEL_INSOURCES = new Integer(17);
    Integer MODEL_MANUFACTURER = new Integer(18);

    /**
     * Data keys start at 101, and the R, S and T names come in runs of three consecutive values,
     * such as 101–103.
     */
    Integer DATA_INVOLTR = new Integer(101);
    Integer DATA_INVOLTS = new Integer(102);
    Integer DATA_INVOLTT = new Integer(103);
    Integer DATA_OUTVOLTR = new Integer(104);
    Integer DATA_OUTVOLTS = new Integer(105);
    Integer DATA_OUTVOLTT = new Integer(106);
    Integer DATA_OUTPOWERR = new Integer(107);
    Integer DATA_OUTPOWERS = new Integer(108);
    Integer DATA_OUTPOWERT = new Integer(109);
    Integer DATA_LOADR = new Integer(110);
    Integer DATA_LOADS = new Integer(111);
    Integer DATA_LOADT = new Integer(112);
    Integer DATA_BATVOLT = new Integer(113);
    Integer DATA_INFREQ = new Integer(114);
    Integer DATA_OUTFREQ = new Integer(115);
    Integer DATA_TMPTURE = new Integer(116);
    Integer DATA_BATTIME = new Integer(117);
    Integer DATA_BATCAPA = new Integer(118);
    Integer DATA_NBATVOLT = new Integer(119);
    Integer DATA_OUTCURR = new Integer(120);
    Integer DATA_OUTCURS = new Integer(121);
    Integer DATA_OUTCURT = new Integer(122);
    Integer DATA_ETMPTURE = new Integer(123);
    Integer DATA_EHUMIDITY = new Integer(124);
    Integer DATA_BATSTATUS = new Integer(125);
    Integer DATA_OUTSOURCE = new Integer(126);
    Integer DATA_TESTRESULT = new Integer(127);
    Integer DATA_BATDISCH = new Integer(128);

    Integer DATA_INCURR = new Integer(129);
    Integer DATA_INCURS = new Integer(130);
    Integer DATA_INCURT = new Integer(131);

    Integer DATA_BYPASSVOLTR = new Integer(132);
    Integer DATA_BYPASSVOLTS = new Integer(133);
    Integer DATA_BYPASSVOLTT = new Integer(134);

    Integer DATA_BYPASSFREQ = new Integer(135);
    Integer DATA_BUSVOLT = new Integer(136);
    Integer DATA_NBUSVOLT = new Integer(137);
    Integer DATA_UPSRTC = new Integer(138);

    Integer DATA_OUTVAR = new Integer(139);
    Integer DATA_OUTVAS = new Integer(140);
    Integer DATA_OUTVAT = new Integer(141);

    Integer DATA_PRESENT_HDWAT = new Integer(142);
    Integer DATA_PEAK_HDWAT = new Integer(143);
    Integer DATA_PEAK_HDTIME = new Integer(144);
    Integer DATA_PEAK_CSWAT = new Integer(145);
    Integer DATA_PEAK_CSTIME = new Integer(146);
    Integer DATA_PRESENT_CSKWH = new Integer(147);
    Integer DATA_CUMUKWH = new Integer(148);
    Integer DATA_CUMUTIME = new Integer(149);

    /**
     * 150 is skipped: the data keys jump from 149 to 151.
     */
    Integer DATA_ALARMSTATUS = new Integer(151);
    Integer DATA_ABMSTATUS = new Integer(152);
    Integer DATA_ONDELAY = new Integer(153);
    Integer DATA_OFFDELAY = new Integer(154);
    Integer DATA_SECONDT = new Integer(155);

    Integer DATA_SECOND1 = new Integer(156);
    Integer DATA_SECOND2 = new Integer(157);

    /**
     * EMD keys start at 160, skip 161 and 162, and resume at 163.
     */
    Integer EMD_SATATUSEMDTYPE= new Integer(160);
    Integer EMD_SATATUSALARM1 = new Integer(163);
    Integer EMD_SATATUSALARM2 = new Integer(164);
    Integer USAH_EMDCONFIGEMDCONFIG = new Integer(165);
    Integer EMD_CONFIGEMDNAME = new Integer(166);
    Integer EMD_CONFIGTEMPNAME = new Integer(167);
    Integer EMD_CONFIGTEMPHIGHSETPOINTEGER = new Integer(168);
    Integer EMD_CONFIGTEMPHIGHSTATUS = new Integer(169);
    Integer EMD_CONFIGTEMPLOWSETPOINTEGER = new Integer(170);
    Integer EMD_CONFIGTEMPLOWSTATUS = new Integer(171);
    Integer EMD_CONFIGTEMPOFFSET = new Integer(172);
    Integer EMD_CONFIGHUMIDITYNAME = new Integer(173);
    Integer EMD_CONFIGHUMIDITYHIGHSETPOINTEGER = new Integer(174);
    Integer EMD_CONFIGHUMIDITYHIGHSTATUS = new Integer(175);
    Integer EMD_CONFIGHUMIDITYLOWSETPOINTEGER = new Integer(176);
    Integer EMD_CONFIGHUMIDITYLOWSTATUS = new Integer(177);
    Integer EMD_CONFIGHUMIDITYOFFSET = new Integer(178);
    Integer EMD_CONFIGALARM1NAME = new Integer(179);
    Integer EMD_CONFIGALARM1TYPE = new Integer(180);
    Integer EMD_CONFIGALARM2NAME = new Integer(181);
    Integer EMD_CONFIGALARM2TYPE = new Integer(182);

    Integer USHA_TRAPS = new Integer(183);
    
    Integer UPS_CONFIGGROUPOUTPUTVA = new Integer(184);
    Integer UPS_CONFIGGROUPOVERLOADSETPOINT = new Integer(185);
    Integer UPS_CONFIGGROUPOVERTEMPERATURESETPOINT = new Integer(186);

    /**
     * Data keys resume at 187 and run to 194.
     */
    Integer DATA_FAULTCODE = new Integer(187);
    Integer DATA_TRAPSTATE = new Integer(188);
    Integer DATA_SYSTMPTURE = new Integer(189);

    Integer DATA_WORKMODE = new Integer(190);
    Integer DATA_LS1STATE = new Integer(191);
    Integer DATA_LS2STATE = new Integer(192);
    Integer DATA_LS1AUTOSHUTDOWNTIME = new Integer(193);
    Integer DATA_LS2AUTOSHUTDOWNTIME = new Integer(194);

    /* EMD Protocol */

    int EMD_ALARM_TYPE_NORMALLYOPEN = 1;
    /**
     * Alarm type codes are plain ints 1–3, not boxed keys. Their values overlap the search keys,
     * so they form a separate value space and must not be mixed with the Integer keys.
     */
    int EMD_ALARM_TYPE_NORMALLYCLOSE = 2;
    int EMD_ALARM_TYPE_NOTUSED = 3;

    /**
     * EMD type codes also restart at 1 and share values with the alarm type codes, so the field
     * that holds a value decides which set applies.
     */
    int EMD_TYPE_UNKNOWN = 1;
    int EMD_TYPE_DISABLED = 2;
    int EMD_TYPE_HT = 3;
    int EMD_TYPE_T = 4;
}
