/*
 * Tracks the latest status of one UPS as fields that polling code updates through setters, and
 * most setters write only when the new value differs. Two dirty flags record what moved: evchanged
 * for the overall status and the fail flag, and changed for battery, output source, test result,
 * alarm text, mode, overload, load, temperature and output-off. Callers read the flags and clear
 * them with setChanged or setEvchanged. The overall status follows event levels shifted by one;
 * setEventcStatus only raises it, clearEventcStatus can lower it, and reaching the disconnect
 * level calls resetStatusEx first. Output-off is decided from stored phase voltages only when
 * checkOutputOffByVolt runs, from the third call since its counter last restarted.
 */
package brasanex.snmpm.data;

public class UpsStatusEx implements Cloneable {

    // 1: ok
    // 2: warning
    // 3: alarm
    // 4: commlostalarm

    public static final int BATSTATUS_unknown = 1;
    public static final int BATSTATUS_batteryNormal = 2;
    public static final int BATSTATUS_batteryLow = 3;
    public static final int BATSTATUS_batteryDepleted = 4;
    public static final int BATSTATUS_batteryDischarging = 5;
    public static final int BATSTATUS_batteryFailure = 6;

    public static final int OUTSOURCE_other = 1;
    public static final int OUTSOURCE_none = 2;
    public static final int OUTSOURCE_normal = 3;
    public static final int OUTSOURCE_bypass = 4;
    public static final int OUTSOURCE_battery = 5;
    public static final int OUTSOURCE_booster = 6;
    public static final int OUTSOURCE_reducer = 7;

    public static final int MODE_poweron          = 1;
    public static final int MODE_standby          = 2;
    public static final int MODE_bypass           = 3;
    public static final int MODE_line             = 4;
    public static final int MODE_battery          = 5;
    public static final int MODE_batterytest      = 6;
    public static final int MODE_fault            = 7;
    public static final int MODE_converter        = 8;
    public static final int MODE_eco              = 9;
    public static final int MODE_shutdown         = 10;
    public static final int MODE_booster          = 11;
    public static final int MODE_reducer          = 12;
    public static final int MODE_other            = 13;

    public static final int TEST_donePass = 1;
    public static final int TEST_doneWarning = 2;
    public static final int TEST_doneError = 3;
    public static final int TEST_aborted = 4;
    public static final int TEST_inProgress = 5;
    public static final int TEST_noTestsInitiated = 6;
    public static final int TEST_scheduled = 7;

    public static final int ABM_charging = 1;
    public static final int ABM_discharging = 2;
    public static final int ABM_floating = 3;
    public static final int ABM_resting = 4;
    public static final int ABM_off = 5;
    public static final int ABM_off2 = 6;

    public static final int STATUS_OK = 1;
    public static final int STATUS_WARNING = 2;
    public static final int STATUS_FATAL = 3;
    public static final int STATUS_DISCONNECT = 4;

    public static final int LOADS_OVER_VALUE = 110;
    public static final int LOADS_RESTORE_VALUE = 100;
    public static final int ACFAIL_VOLTAGE = 200;
    private volatile int status;
    private volatile int batstatus;
    private volatile int outsource;
    private volatile int testresult;
    private volatile int mode;
    private volatile String alarmstatus = "";

    /**
     * -1000 marks an input voltage with no reading, the same value isAcfail treats as absent.
     */
    private volatile int involtr = -1000;
    private volatile int batdisch;

    private volatile boolean fail;
    private volatile boolean overload;
    public static final int OUTOFF_VOLTAGE = 200;

    private volatile boolean loadTooHigh;
    private volatile int configOverloadSetPoint;

    private volatile boolean temperatureTooHigh;
    private volatile int configOvertemperatureSetPoint;

    private volatile boolean isOutputOff;
    /**
     * -1000 here means no reading. resetStatusEx sets these to 0 instead, which
     * checkOutputOffByVolt counts as a real voltage below OUTOFF_VOLTAGE.
     */
    private int outputVoltR = -1000;
    private int outputVoltS = -1000;
    private int outputVoltT = -1000;
    private int inputLines;
    private int outputLines;
    /**
     * Counts checkOutputOffByVolt calls since the last normal reading; a decision is made only
     * once the count reaches 3.
     */
    private int updateCount = 0;

    private volatile boolean changed;

    // to check event log
    private volatile boolean evchanged;

    private static final String DEFAULT_MANUFACTURER = "Unknown";

    private String manufacturer = DEFAULT_MANUFACTURER;

    public boolean getChanged() { return changed; }
    public void setChanged(boolean changed) { this.changed = changed; }

    public boolean getEvchanged() { return evchanged; }
    public void setEvchanged(boolean evchanged) { this.evchanged = evchanged; }

    /**
     * Makes a shallow copy through Object.clone. Every field is a primitive or an immutable
     * String, so the copy shares no mutable state. The catch cannot fire because the class
     * implements Cloneable.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Fields start at Java defaults, so resetStatusEx moves status and batstatus off 0, and a new
     * object begins with both changed and evchanged set to true.
     */
    public UpsStatusEx() {
        resetStatusEx();
    }

    /**
     * Goes through the setters, so flags rise only for fields that actually change. The output
     * voltages, counters, input voltage and manufacturer are assigned directly and raise no flag.
     */
    public void resetStatusEx() {
        setStatus(STATUS_OK);
        setBatstatus(BATSTATUS_unknown);
        setOutsource(OUTSOURCE_other);
        setTestresult(TEST_donePass);

        setFail(false);

        // setOverload(99, 1, 1) clears overload, because 99 is below LOADS_RESTORE_VALUE. It still
        // compares the loads with the old set point, which is 0 on a new object, so loadTooHigh
        // can become true here. The later setLoadTooHigh(false) is what leaves it false once the
        // set point is 999.
        setOverload(99, 1, 1);
        setOverload(false);
        setConfigOverloadSetPoint(999);
        setLoadTooHigh(false);
        setConfigOvertemperatureSetPoint(999);
        setTemperatureTooHigh(false);
        isOutputOff = false;
        outputVoltR = 0;
        outputVoltS = 0;
        outputVoltT = 0;

        inputLines = 0;
        outputLines = 0;
        updateCount = 0;
        setAlarmstatus("");
        involtr = -1000;
        manufacturer = DEFAULT_MANUFACTURER;
    }

    public int getStatus() { return status; }
    /**
     * Accepts any different value, including a lower one, and raises evchanged rather than
     * changed.
     */
    public void setStatus(int status) {
        if(status != this.status) {
            this.evchanged = true;
            this.status = status;
        }
    }

    public int getBatstatus() { return batstatus; }
    public void setBatstatus(int batstatus) {
        // Zero or negative values are ignored, so they cannot clear a known battery status;
        // setOutsource, setTestresult and setWorkMode use the same guard.
        if(batstatus > 0 && batstatus != this.batstatus) {
            this.changed = true;
            this.batstatus = batstatus;
        }
    }

    public int getOutsource() { return outsource; }
    public void setOutsource(int outsource) {
        if(outsource > 0 && outsource != this.outsource) {
            this.changed = true;
            this.outsource = outsource;
        }
    }

    public int getTestresult() { return testresult; }
    public void setTestresult(int testresult) {
        if(testresult > 0 && testresult != this.testresult) {
            this.changed = true;
            this.testresult = testresult;
        }
    }
    public int getBatdisch() {
        return batdisch;
    }
    public void setBatdisch(int batdisch) {
        if(this.batdisch != batdisch) {
            this.batdisch = batdisch;
        }
    }
    public String getAlarmstatus() {
        return alarmstatus;
    }

    public void setAlarmstatus(String alarmstatus) {
        // null is ignored rather than stored, and the field starts as an empty string, so
        // getAlarmstatus never returns null.
        if(alarmstatus != null && !alarmstatus.equals(this.alarmstatus)) {
            this.changed = true;
            this.alarmstatus = alarmstatus;
        }
    }
    public void setWorkMode(int mode) {
        if(mode > 0 && mode != this.mode) {
            this.changed = true;
            this.mode = mode;
        }
    }

    public boolean isFail() { return fail; }
    public void setFail(boolean upsfail) {
        if(upsfail != this.fail) {
            this.evchanged = true;
            this.fail = upsfail;
        }
    }

    public boolean isBatlow() {
        return batstatus == BATSTATUS_batteryLow;
    }

    public boolean isOverload() { return overload; }
    public void setOverload(boolean overload) {
        if(overload != this.overload) {
            this.changed = true;
            this.overload = overload;
        }
    }

    /**
     * Uses the highest of the three loads with hysteresis: 110 or more sets overload, below 100
     * clears it, and 100–109 leaves it unchanged. For example, 112 and then 105 stays overloaded
     * until a reading below 100 arrives. A negative maximum skips both checks.
     */
    public void setOverload(int loadr, int loads, int loadt) {
        int maxload = Math.max(loadr, loads);
        maxload = Math.max(maxload, loadt);
        if(maxload < 0) {
            return;
        }
        if(maxload >= LOADS_OVER_VALUE) {
            setOverload(true);
        }
        else if(maxload < LOADS_RESTORE_VALUE) {
            setOverload(false);
        }

        // This check looks at each phase and has no hysteresis: any load strictly above the
        // configured set point sets loadTooHigh, and otherwise it is cleared.
        if (loadr > configOverloadSetPoint || loads > configOverloadSetPoint || loadt > configOverloadSetPoint) {
            setLoadTooHigh(true);
        }
        else {
            setLoadTooHigh(false);
        }
    }

    public boolean isOutputoff() {
        return getOutsource() == OUTSOURCE_none;
    }

    public boolean isCommlost() {
        return status == STATUS_DISCONNECT;
    }

    /**
     * A real reading below ACFAIL_VOLTAGE, such as 180, reports AC fail at once; otherwise the
     * answer depends on whether the output source is the battery.
     */
    public boolean isAcfail(int involtr) {
        if (involtr != -1000 && involtr < ACFAIL_VOLTAGE) {
            return true;
        }
        return getOutsource() == OUTSOURCE_battery;
    }

    public void updateCount()
    {
        updateCount++;
    }

    public boolean getIsOutputoff()
    {
        return this.isOutputOff || isOutputoff();
    }

    /**
     * Only stores the reading; nothing is decided until checkOutputOffByVolt runs.
     */
    public void setOutputOffR(int outvoltr)
    {
        this.outputVoltR = outvoltr;
    }
    public void setOutputOffS(int outvolts)
    {
        this.outputVoltS = outvolts;
    }
    public void setOutputOffT(int outvoltt)
    {
        this.outputVoltT = outvoltt;
    }



    /**
     * Each call adds one to updateCount, and the first two calls decide nothing. From the third
     * call on, a low reading keeps output off without restarting the count, while any normal
     * reading clears output-off and restarts the count, so three more calls are needed before
     * output-off is flagged again.
     */
    public void checkOutputOffByVolt()
    {
        updateCount();

        if (updateCount >=3)
        {
            // With three output lines, R, S and T must all be real readings below OUTOFF_VOLTAGE;
            // with any other line count, only R is checked. For example, three lines at 150, 150
            // and 230 count as normal.
            if (outputLines == 3)
            {

                if (   (this.outputVoltR != -1000)
                    && (this.outputVoltR < OUTOFF_VOLTAGE)
                    && (this.outputVoltS != -1000)
                    && (this.outputVoltS < OUTOFF_VOLTAGE)
                    && (this.outputVoltT != -1000)
                    && (this.outputVoltT < OUTOFF_VOLTAGE)
                   )
                {

                    setOutputOff(true);
                }
                else
                {
                    setOutputOff(false);
                    updateCount = 0;
                }

            }
            else
            {
                if ((this.outputVoltR != -1000) && (this.outputVoltR < OUTOFF_VOLTAGE))
                {
                    setOutputOff(true);
                }
                else
                {
                    setOutputOff(false);
                    updateCount = 0;
                }
             }
        }

    }

    private void setOutputOff(boolean value)
    {
        if (this.isOutputOff != value)
        {
            this.isOutputOff = value;
            changed = true;
        }
    }

    public boolean isBatteryMode() {
        return getOutsource() == OUTSOURCE_battery;
    }

    public boolean isBypass() {
        return getOutsource() == OUTSOURCE_bypass;
    }

    public boolean isAvrmode() {
        int value = getOutsource();
        return value == OUTSOURCE_booster || value == OUTSOURCE_reducer;
    }

    public boolean isBoostermode() {
        int value = getOutsource();
        return value == OUTSOURCE_booster;
    }

    public boolean isReducermode() {
        int value = getOutsource();
        return value == OUTSOURCE_reducer;
    }

    public boolean isTesting() {
        return getTestresult() == TEST_inProgress;
    }

    public boolean isWarning() {
        return status == STATUS_WARNING;
    }

    /**
     * Maps an event level to a status by adding one, so level 1 gives STATUS_WARNING, and never
     * lowers the status. Level 3 (disconnect) calls resetStatusEx before storing the new status;
     * the order matters because the reset sets the status back to STATUS_OK.
     */
    public void setEventcStatus(int level) {
        int statusnew = level + 1;
        if(statusnew > this.status) {
            this.evchanged = true;
            if(statusnew == STATUS_DISCONNECT) {
	        this.resetStatusEx();
            }
            this.status = statusnew;
        }
    }

    /**
     * Clearing level 3 returns to STATUS_OK. Any other level sets the status to level plus one in
     * either direction, so clearing level 1 leaves STATUS_WARNING.
     */
    public void clearEventcStatus(int level) {
        int statusnew = level + 1;
        if(statusnew == STATUS_DISCONNECT) {
            this.evchanged = true;
            this.status = STATUS_OK;
        } else if(this.status != statusnew) {
            this.evchanged = true;
            this.status = statusnew;
        }
    }

    public boolean isFatal() {
        return status == STATUS_FATAL;
    }

    /**
     * Passes -1000 to isAcfail, so acfail here reflects only a battery output source.
     */
    public String toString() {
        return "fail:" + isFail()
                + ",batlow:" + isBatlow()
                + ",overload:" + isOverload()
                + ",outputoff:" + isOutputoff()
                + ",commlost:" + isCommlost()
                + ",acfail:" + isAcfail(-1000)
                + ",bypass:" + isBypass()
                + ",avrmode:" + isAvrmode()
                + ",testing:" + isTesting()
                + ",warning:" + isWarning()
                + ",fatal:" + isFatal();
    }

    /**
     * Only pass, warning/error and aborted results get a suffix; every other code, including
     * in-progress, yields an empty string.
     */
    public static String getTestresultSuffix(int testresult) {
        if(testresult == TEST_aborted) {
            return "_abort";
        } else if(testresult == TEST_doneWarning || testresult == TEST_doneError) {
            return "_fail";
        } else if(testresult == TEST_donePass) {
            return "_success";
        } else {
            return "";
        }
    }

    /**
     * Prints a new object's defaults: batstatus, outsource and testresult are all 1.
     */
    public static void main(String[] args) {
        UpsStatusEx status = new UpsStatusEx();
        System.out.println("batstatus:" + status.getBatstatus());
        System.out.println("oursource:" + status.getOutsource());
        System.out.println("testing:" + status.getTestresult());
        System.out.println(status);
    }

    public int getInvoltr() {
        return involtr;
    }

    public void setInvoltr(int involtr) {
        this.involtr = involtr;
    }

    public int getConfigOverloadSetPoint() {
        return configOverloadSetPoint;
    }

    /**
     * Takes effect on the next setOverload call; the current loadTooHigh is not recomputed.
     */
    public void setConfigOverloadSetPoint(int configOverloadSetPoint) {
        this.configOverloadSetPoint = configOverloadSetPoint;
    }

    public boolean isLoadTooHigh() {
        return loadTooHigh;
    }

    public void setLoadTooHigh(boolean loadTooHigh) {
        if(loadTooHigh != this.loadTooHigh) {
            this.changed = true;
            this.loadTooHigh = loadTooHigh;
        }
    }

    public int getConfigOvertemperatureSetPoint() {
        return configOvertemperatureSetPoint;
    }

    public void setConfigOvertemperatureSetPoint(int configOvertemperatureSetPoint) {
        this.configOvertemperatureSetPoint = configOvertemperatureSetPoint;
    }

    public boolean isTemperatureTooHigh() {
        return temperatureTooHigh;
    }

    /**
     * Compares the temperature with ten times the set point. For example, a set point of 40 gives
     * a threshold of 400, so 405 sets the flag and 400 clears it. Negative readings are ignored.
     */
    public void setOverTemperature(int temp) {

        if(temp < 0) {
            return;
        }

        if (temp > (configOvertemperatureSetPoint * 10)) {
            setTemperatureTooHigh(true);
        }
        else {
            setTemperatureTooHigh(false);
        }
    }

    public void setTemperatureTooHigh(boolean temperatureTooHigh) {
        if (temperatureTooHigh != this.temperatureTooHigh) {
            this.changed = true;
            this.temperatureTooHigh = temperatureTooHigh;
        }
    }

    public int getInputLines() {
        return inputLines;
    }

    public void setInputLines(int inputLines) {
        this.inputLines = inputLines;
    }

    public int getOutputLines() {
        return outputLines;
    }

    /**
     * Only a value of 3 switches checkOutputOffByVolt to the three-phase test.
     */
    public void setOutputLines(int outputLines) {
        this.outputLines = outputLines;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

}
