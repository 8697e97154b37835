/*
 * Tracks one SNMP-polled UPS agent: it builds the model and data get requests, judges the link
 * from the responses, and parses readings into a shared UpsStatusEx and the DeviceIO sink.
 * processReceivePDU makes the connection decision on the caller's thread, then queues a DataTask
 * on a static pool that every Device shares. The DataTask reads model, data or trap values and
 * turns status changes into EventItems. Each EventItem goes through processEvent to a second
 * static pool, where EventTask removes duplicates against curEvents and writes what is left.
 * processReceivePDU must run before any DataTask, because it stores the deviceIO the task uses.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.Collection;
import java.util.Iterator;

import brasanex.event.ConstTrap;
import brasanex.event.SnmpTrap;
import brasanex.event.TrapItem;
import brasanex.snmp.ConstMibType;
import brasanex.snmp.SnmpTool;
import brasanex.snmpm.data.ConstSnmpData;
import brasanex.snmpm.data.UpsStatusEx;
import brasanex.snmpm.io.DeviceIO;
import brasanex.snmpm.mib.EventItem;
import brasanex.snmpm.mib.MibVendor;
import brasanex.snmpm.mib.OidItem;
import brasanex.snmpm.mib.dell.MibVendorDell;
import brasanex.snmpm.mib.eaton.MibVendorEaton;
import brasanex.snmpm.mib.hongbai.MibVendorUsha;
import brasanex.tool.LevelPool;

public class Device {
	/**
	 * Starting value of oldTestresult, so getOldTestresult returns -1 until someone calls
	 * setOldTestresult.
	 */
	public static final int TEST_AGENT_START = -1; //start for first test.

	/**
	 * While connected, needSendModel returns true for the first ten calls, while modelCount runs
	 * from 0 through 9.
	 */
	public static final int GET_MODEL_COUNT = 10;
    /**
     * Cap on the count of sends with no answer; once sendCount goes past it, the device is marked
     * disconnected.
     */
    public static final int DISCONNECT_COUNT = 10;
    /**
     * After a Dell communication loss, this many later data responses are dropped. The field
     * starts at this value, so nothing is dropped at startup.
     */
    public static final int IGNORE_TRAPDISCONNECT_PACK = 3;
    
    /**
     * Request ids that tell responses apart: model responses carry exactly this one, while data
     * responses carry REQID_DATA or higher.
     */
    public static final int REQID_MODEL = 1000;
    public static final int REQID_DATA = 1001;
    /**
     * Dell warning-status OID whose string value isDellCommunicationLost inspects.
     */
    public static final SnmpOID DELL_WARNING_STATUS_OID = 
        new SnmpOID(".1.3.6.1.4.1.674.10902.2.120.4.2.0");
    /**
     * With an empty string, this value means the Dell model has not been learned yet, so
     * needSendModel keeps asking for it.
     */
    private static final String DELL_SNMP_UNKNOWN = "unknown"; 

    /**
     * Phase counts start at 1. Their setters only accept 1..3 for lines and 1..2 for sources, and
     * they decide whether per-phase OIDs are processed.
     */
    private int inLines = 1;
    private int outLines = 1;
    private int inSources = 1;       //1:one          2:two
    /**
     * Humidity reading from the last data response, -1 until one arrives; it is passed into every
     * data request.
     */
    private int emd = -1;
    private boolean connect;
    /**
     * Counts needSendModel calls while connected; setConnect(true) puts it back to zero.
     */
    private int modelCount;
    private int sendCount;

    private MibVendor vendor;
    private Agent pAgent;
    private int upsareaid;
    /**
     * Events currently active; EventTask uses it to drop repeats and to pair clear events with the
     * events they clear.
     */
    private CurrentEvents curEvents = new CurrentEvents();
    private UpsStatusEx status = new UpsStatusEx();
    private DeviceIO deviceIO;
    /**
     * Both request sets are rebuilt by resetPDUOids, which throws away any adjustments made by
     * earlier responses.
     */
    private SnmpPDUChange modelOids;
    private SnmpPDUChange dataOids;

    /**
     * Static, so every Device hands its parsing and event work to the same two pools.
     */
    private static LevelPool dataPool = new LevelPool(1);
    private static LevelPool eventPool = new LevelPool(1);
    private int oldTestresult = Device.TEST_AGENT_START;
    private String dellModel = "";
    /**
     * Counts how many data responses have arrived since the last Dell loss, up to
     * IGNORE_TRAPDISCONNECT_PACK.
     */
    private int dellTrapConnectCount = IGNORE_TRAPDISCONNECT_PACK;

	private SnmpUpdater snmpUpdater;
	/**
	 * Set when the output source is battery and cleared by any other positive source; while it is
	 * set, a low input voltage does not raise a power-fail event.
	 */
	private boolean hasAcFailed = false;

	/**
	 * vendor has to be assigned before resetPDUOids, because both request sets are built from the
	 * vendor's OID lists.
	 */
	public Device(Agent pAgent, boolean connect) {
        this.pAgent = pAgent;
        this.vendor = pAgent.getVendor();
        resetPDUOids();
        this.connect = true;
    }
    
    public int getOldTestresult() {
		return oldTestresult;
	}
	public void setOldTestresult(int oldTestresult) {
		this.oldTestresult = oldTestresult;
	}
	/**
	 * Goes straight to the lost state: state and requests are reset, and the lost event is put
	 * into curEvents directly, without an EventTask or a DeviceIO write. A later lost event is
	 * therefore treated as already active.
	 */
	public void initConnectLost() {
        connect = false;
        curEvents.clear();
        status.resetStatusEx();
        resetPDUOids();
        curEvents.add(new EventItem(
                ConstTrap.ID_ushaCommunicationLost));
    }
    
    private void resetPDUOids() {
        modelOids = new SnmpPDUChange(vendor, REQID_MODEL,
                vendor.getModelOids());
        dataOids = new SnmpPDUChange(vendor, REQID_DATA,
                vendor.getDataOids());
    }
    
    public Agent getPAgent() {
        return pAgent;
    }
    
    public UpsStatusEx getStatus() {
        return status;
    }
    
    /**
     * Called when a data response counts as proof of life; setConnect(true) emits the established
     * event only if the device was disconnected.
     */
    public void resetSendCount() {
        sendCount = 0;
        setConnect(true);
    }
    
    /**
     * Say sendCount is 10: this call raises it to 11, which is over the cap, so it is clamped back
     * to 10 and the device disconnects. Later calls clamp again, and setConnect returns early
     * because nothing changed.
     */
    public void addSendCount() {
        if (++sendCount > DISCONNECT_COUNT) {
            sendCount = DISCONNECT_COUNT;
            setConnect(false);
        }
    }
    
    /**
     * Bulk form with the same clamp; for example 8 plus 5 gives 13, which is stored as 10 and
     * triggers the disconnect.
     */
    public void addSendCount(int counts) {
        sendCount += counts;
        if (sendCount > DISCONNECT_COUNT) {
            sendCount = DISCONNECT_COUNT;
            setConnect(false);
        }
    }
    
    public boolean getConnect() {
        return connect;
    }
    
    /**
     * The early return means the established or lost event is emitted only once per real change.
     * On reconnect the model counter and the Dell model are cleared, so the model gets polled
     * again. connect is assigned before processEvent, so the EventTask captures the new value.
     */
    public void setConnect(boolean connect) {
        if (this.connect == connect) {
            return;
        }
        this.connect = connect;
        if (this.connect) {
            modelCount = 0;
            dellModel = "";
            processEvent(new EventItem(
                    ConstTrap.ID_ushaCommunicationEstablished));
        } else {        //disconnect
            processEvent(new EventItem(
                    ConstTrap.ID_ushaCommunicationLost));
        }
    }
    
    /**
     * modelCount is incremented on every connected call, even after the first ten. After that,
     * requests go on while dellModel is empty or unknown, whatever the vendor; only a MODEL_MODEL
     * string in processPDU fills it. When disconnected, it returns true only for control-card-only
     * products.
     */
    public boolean needSendModel() {
        if (connect) {      //connect, test if need get model
            if (modelCount++ < GET_MODEL_COUNT) {
                return true;
            }  
            if (dellModel.length() == 0 || DELL_SNMP_UNKNOWN.equals(dellModel)) {
            	return true; //model not known yet (for dell func)
            }
        } else {            //disconnect
            if (Product.supportCtlCardOnly()) {
                return true;
            }
        }
        return false;
    }
    
    public int getInLines() {
        return inLines;
    }
    
    /**
     * Out-of-range values such as 0 or 4 are ignored without error, so the last valid count stays
     * in place.
     */
    public void setInLines(int lines) {
        if (lines >= 1 && lines <= 3) {
            inLines = lines;
        }
    }
    
    public int getOutLines() {
        return outLines;
    }
    
    public void setOutLines(int lines) {
        if (lines >= 1 && lines <= 3) {
            outLines = lines;
        }
    }
    
    public int getInSources() {
        return inSources;
    }
    
    public void setInSources(int sources) {
        if (sources >= 1 && sources <= 2) {
            this.inSources = sources;
        }
    }
    
    public int getEmd() {
        return emd;
    }
    
    public void setEmd(int emd) {
        this.emd = emd;
    }
    
    /**
     * Always uses request set 0 of the model OIDs, built with the current line counts, so an
     * earlier model response shapes this request.
     */
    public SnmpPDU getModelPDU(SnmpAPI sapi, SnmpSession ss) throws Exception {
        SnmpPDU pdu = SnmpMTool.createGetPDU(sapi, ss, pAgent);
        modelOids.addNull(0, pdu, inLines, outLines);
        return pdu;
    }

    public int getDataPDUSize() {
        return dataOids.size();
    }
    
    /**
     * index picks one of the data request sets; getDataPDUSize gives the count. The current phase
     * counts and humidity value go into the OID selection.
     */
    public SnmpPDU getDataPDU(int index, SnmpAPI sapi, SnmpSession ss) throws Exception {
        SnmpPDU pdu = SnmpMTool.createGetPDU(sapi, ss, pAgent);
        dataOids.addNull(index, pdu, inLines, outLines, inSources, emd);
        return pdu;
    }

    /**
     * The deviceIO is stored here, before the task is queued, because DataTask.run reads this
     * field. Traps that arrive while disconnected are dropped. Responses are checked for
     * connection state only when their request id is exactly REQID_DATA. Commands other than the
     * ones tested here are still queued, and DataTask ignores them.
     */
    public void processReceivePDU(SnmpPDU pdu, DeviceIO deviceIO) {
        this.deviceIO = deviceIO;
        final byte command = pdu.getCommand();
        if (command == -92 || command == -89) {
            //get trap
            if (!getConnect()) {
                return;
            }
        } else if (command == -94) {   //get response
            if (pdu.getReqid() == REQID_DATA) {
                // A Dell loss drops this response before it is queued. Setting the counter to zero
                // arms the drop of the next few responses.
                if (isDellCommunicationLost(pdu)) {
                    setConnect(false);
                    dellTrapConnectCount = 0;
                    return;
                } else {
                    // Example: right after a loss the counter is 0. The next three responses raise
                    // it to 1, 2 and 3 and are dropped; the fourth gets past this check.
                    if (dellTrapConnectCount < IGNORE_TRAPDISCONNECT_PACK) {
                        dellTrapConnectCount++;
                        LogFileSnmp.getInstance().debug("Device : "
                                + "processReceivePDU() : ignore snmp packet="
                                + pdu.getRemoteHost());
                        return;
                    }
                }
                // The NMC-not-connected flag comes from a previous adjustOids call, so it reflects
                // the last response parsed, not this one.
                if (dataOids.isNmcNotConnectUps() || isCtlCommunicationLost()) {
                    setConnect(false);
                } else {
                	// For Eaton, an input voltage still at -1000 keeps the send count from being
                	// reset, so the response does not count as proof of life.
                	if( vendor.getType() != ConstMibType.VENDOR_EATON || status.getInvoltr() != -1000 )
                	{
                		resetSendCount();
                	}
                }
            }
        }
        // All parsing happens later on the shared pool, so status and deviceIO change
        // asynchronously from the caller.
        dataPool.submit(new DataTask(command, pdu));
    }
    
    /**
     * True only for a Dell vendor whose warning-status string contains "96" anywhere. A missing
     * value (null) gives false.
     */
    private boolean isDellCommunicationLost(SnmpPDU pdu) {
        if (!(vendor instanceof MibVendorDell)) {
            return false;
        }
        String line = SnmpTool.getString(pdu, DELL_WARNING_STATUS_OID);

        if (line != null && line.indexOf("96") >= 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Only for control-card-only products with an Eaton or Usha vendor: the link counts as lost
     * unless the reported manufacturer is one Product accepts. Any other product or vendor gives
     * false.
     */
    private boolean isCtlCommunicationLost() {
        if (Product.supportCtlCardOnly()) {
            if ((vendor instanceof MibVendorEaton)
                    || (vendor instanceof MibVendorUsha)) {
                if (Product.isCtlManufacturer(vendor,
                        status.getManufacturer())) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Work item for the shared data pool. It keeps the command byte captured at receive time, so
     * the check in run matches the one that was used in processReceivePDU.
     */
    private class DataTask implements Runnable {
        private byte command;
        private SnmpPDU pdu;
        
        public DataTask(byte command, SnmpPDU pdu) {
            this.command = command;
            this.pdu = pdu;
        }
        
        public void run() {
        	try
        	{
	            switch (command) {
	                case -94:   //get response
                        // Responses are parsed only when deviceIO.locate accepts this device;
                        // otherwise the response is dropped without a log entry.
                        if (deviceIO.locate(Device.this)) {
                            if (pdu.getReqid() == REQID_MODEL) {
                                // adjustOids runs before the values are read, so the request set
                                // is updated from this response before it is parsed.
                                modelOids.adjustOids(pdu);
                                processModel(pdu);
                            } else if (pdu.getReqid() >= REQID_DATA) {
                                dataOids.adjustOids(pdu);
                                // adjustOids may have just set the NMC-not-connected flag; in that
                                // case the values are not parsed.
                                if (!dataOids.isNmcNotConnectUps()) {
                                    processData(pdu);
                                }
                            }
                        }
	                    break;
	
	                case -92:   //traps
	                case -89:
	                    // The vendor handles the trap and may call back into processEvent on this
	                    // device.
	                    vendor.processTrap(Device.this, pdu);
	                    break;
	
	                default:
	                    break;
	            }
        	}catch(Exception e)
        	{
        		LogFileSnmp.getInstance().error("Device : DataTask : run() : exception=" + e.toString());
        	}
        }
    }
    
    /**
     * The connection state is captured when the event is queued, not when it runs, so events
     * queued before a disconnect are still written.
     */
    public void processEvent(EventItem eventItem) {
        eventPool.submit(new EventTask(eventItem, connect));
    }
    
    /**
     * When disconnected, only the two communication events get through, and unknown trap ids are
     * dropped. A clear event needs its related event to be active and older by more than 2000.
     * Example: related at 10000 and clear at 11500 gives 10000 > 9500, so it is dropped; a clear
     * at 12500 replaces the related event. A non-clear event that is already active is dropped,
     * except dellABMOn when its status has changed.
     */
    private class EventTask implements Runnable {
        private EventItem event;
        private boolean connect;
        
        public EventTask(EventItem event, boolean connect) {
            this.event = event;
            this.connect = connect;
        }
        
        public void run() {
            Integer trapid = event.getTrapid();
            if (!connect && trapid != ConstTrap.ID_ushaCommunicationEstablished &&
                    trapid != ConstTrap.ID_ushaCommunicationLost) {
                return;
            }
            TrapItem trapItem = SnmpTrap.getItem(trapid);
            if (trapItem == null) {
                return;
            }
            if (trapItem.getClear()) {
                Integer relateid = trapItem.getRelateid();
                EventItem relateEv = curEvents.getEvent(relateid);
                if (relateEv == null) {
                    return;
                }
                if (relateEv.getEventTime() > (event.getEventTime() - 2000)) {
                    return;
                }
                curEvents.remove(relateid);
                curEvents.add(event);
            } else {
                EventItem bufEv = curEvents.getEvent(trapid);
                if (bufEv != null) {
                    if (trapid != ConstTrap.ID_dellABMOn) {
                        return;
                    }
                    if (bufEv.getStatus() == event.getStatus()) {
                        return;
                    }
                }
                // A lost event wipes all events, status and request sets, but not while the NMC
                // reports no UPS connection.
                if (trapid == ConstTrap.ID_ushaCommunicationLost &&
                        !dataOids.isNmcNotConnectUps()) {
                    curEvents.clear();
                    status.resetStatusEx();
                    resetPDUOids();
                }
                Integer relateid = trapItem.getRelateid();
                EventItem relateEv = curEvents.getEvent(relateid);
                if (relateEv != null) {
                    // The same 2000 window: if the related event is that recent, the new event is
                    // dropped and the related one stays active.
                    if (relateEv.getEventTime() > (event.getEventTime()-2000)) {
                        return;
                    }
                    curEvents.remove(relateid);
                }
                curEvents.add(event);
            }
            // Assigns the shared deviceIO field, which DataTask also reads, with the instance from
            // AgentBuffer before writing.
            deviceIO = AgentBuffer.instance().getDeviceIO();
            deviceIO.writeEvent(Device.this, event);
        }
    }
    
    /**
     * Phase counts and manufacturer are stored before processPDU. The line filter in processPDU
     * and the manufacturer check in isCtlCommunicationLost then use this response's values.
     */
    private void processModel(SnmpPDU pdu) {
        OidItem item = vendor.getModelOid(ConstSnmpData.MODEL_INLINES);
        if (item != null) {
            Integer lines = item.getInteger(pdu);
            if (lines != null) {
                setInLines(lines.intValue());
            }
        }
        item = vendor.getModelOid(ConstSnmpData.MODEL_OUTLINES);
        if (item != null) {
            Integer lines = item.getInteger(pdu);
            if (lines != null) {
                setOutLines(lines.intValue());
            }
        }
        item = vendor.getModelOid(ConstSnmpData.MODEL_INSOURCES);
        if (item != null) {
            Integer sources = item.getInteger(pdu);
            if (sources != null) {
                setInSources(sources.intValue());
            }
        }
        item = vendor.getModelOid(ConstSnmpData.MODEL_MANUFACTURER);
        if (item != null) {
            String manufacturer = item.getString(pdu);
            if (manufacturer != null) {
                status.setManufacturer(manufacturer);
            }
        }
        processPDU(pdu, vendor.getModelOids());
    }
    
    /**
     * The request id gives the request set; for example, reqid 1003 against a base of 1001 gives
     * set 2. Only that set's OIDs are parsed. Humidity is stored first, so the next getDataPDU
     * call uses it.
     */
    private void processData(SnmpPDU pdu) {
        int pduIndex = pdu.getReqid() - dataOids.getReqid();
        SnmpPDUChange.ChangeUnit changeUnit = dataOids.getChangeUnit(pduIndex);
        Collection list = changeUnit.getOids();
        OidItem item = vendor.getDataOid(ConstSnmpData.DATA_EHUMIDITY);
        if (item != null) {
            Integer humidity = item.getInteger(pdu);
            if (humidity != null) {
                setEmd(humidity.intValue());
            }
        }
        processPDU(pdu, list);
    }
    
    /**
     * A disconnected Eaton device only records input voltage, which processReceivePDU tests
     * against -1000. Otherwise each OID is parsed into status and written to deviceIO. Status
     * events fire only when status reports a change. The load, battery, output-source and test
     * values stay 0 when this response does not carry them.
     */
    private void processPDU(SnmpPDU pdu, Collection oids) {
        if (pdu == null || oids == null) {
            return;
        }
        Iterator it = oids.iterator();
        int loadr = 0, loads = 0, loadt = 0;
        int batstatus = 0, outsource = 0, testresult = 0;
        int workmode = 0;
        String alarmStatus = null;
        OidItem onDelay = null;
        OidItem offDelay = null;

        boolean isLoadArrived = false;

        if( !connect && vendor.getType() == ConstMibType.VENDOR_EATON )
        {
        	Integer value = vendor.getInteger(pdu, vendor.getDataOid( ConstSnmpData.DATA_INVOLTR ) );
        	if( value != null )
        	{
        		status.setInvoltr(value.intValue());
        	}
        	return;
        }

        while (it.hasNext()) {
            OidItem item = (OidItem)it.next();
            int lineType = item.getLineType();
            Integer key = item.getKey();
            // These four keys bypass the line filter and the per-item try block. Alarm status is
            // applied to status at once. The two delay items are kept and written after the loop.
            if (key == ConstSnmpData.DATA_ALARMSTATUS) {
                alarmStatus = vendor.getString(pdu, item);
                status.setAlarmstatus(alarmStatus);
                continue;
            } else if (key == ConstSnmpData.DATA_ABMSTATUS) {
                processABMStatus(pdu, item);//dell
                continue;//dell,  get integer and process it
            } else if (key == ConstSnmpData.DATA_ONDELAY) {
                onDelay = item;         //brasanex
                continue;
            } else if (key == ConstSnmpData.DATA_OFFDELAY) {
                offDelay = item;
                continue;
            }

            // Per-phase items are skipped unless the device has three phases; with inLines 1, for
            // example, every LINETYPE_IN item is ignored.
            if ((lineType == OidItem.LINETYPE_IN && inLines < 3) ||
                    (lineType == OidItem.LINETYPE_OUT && outLines < 3)) {
                continue;
            }
            // Each item has its own try block, so one bad value is printed and the loop goes on
            // with the next item.
            try {
            	// The index stays -1 when no updater is set or the updater returns -1; either way
            	// nothing is forwarded to the updater below.
            	int snmpBufIndex = -1;
            	UDPProtocolOptions option = (UDPProtocolOptions) pdu.getProtocolOptions();
            	String deviceIp = SnmpMTool.getIp(option);
            	if (this.snmpUpdater != null) {
                    snmpBufIndex = snmpUpdater.getSnmpBuffer(deviceIp);
                }
            	
            	int lineIndex = 0;//single-phase
            	
            	byte type = item.getType();
            	if (type == 4) {        //string
            		String value = vendor.getString(pdu, item);
            		String oidstr = item.getOid().getVarObject().toString();
            		// Only values whose OID contains one of the two EMD OID strings are passed to
            		// the updater.
            		if( ( oidstr.indexOf(MibVendorUsha.OID_EMD_STATUS) > -1 || oidstr.indexOf(MibVendorUsha.OID_EMD_CONFIG) > -1 )
            			&& value != null && snmpBufIndex != -1 ) {
            			if (this.snmpUpdater != null) {
            				snmpUpdater.update(this, key, value, snmpBufIndex, lineIndex, deviceIp);
            			}
            		}
                	if (value != null) {
                        if (key == ConstSnmpData.MODEL_MODEL) {
                            // This is the only place dellModel is filled, which ends the extra
                            // model polling in needSendModel.
                            dellModel = value.trim(); 
                        }
                        deviceIO.writeString(item.getKey(), value);
                    }
                } else if (type == 2) {        //integer
                    Integer value = vendor.getInteger(pdu, item);
                    
					String oidstr = item.getOid().getVarObject().toString();

					if( ( oidstr.indexOf(MibVendorUsha.OID_EMD_STATUS) > -1 || oidstr.indexOf(MibVendorUsha.OID_EMD_CONFIG) > -1 )
	            		&& value != null && snmpBufIndex != -1 ) {
						if (this.snmpUpdater != null) {
							snmpUpdater.update(this, key, value.toString(), snmpBufIndex, lineIndex, deviceIp);
						}
					}
                    
                    // For these keys a missing value is written as -1 instead of being skipped, so
                    // consumers see a value on every poll.
                    if ((key == ConstSnmpData.DATA_BATTIME ||
                            key == ConstSnmpData.DATA_OUTFREQ ||
                            key == ConstSnmpData.DATA_OUTCURR ||
                            key == ConstSnmpData.DATA_OUTCURS ||
                            key == ConstSnmpData.DATA_OUTCURT ||
                            key == ConstSnmpData.DATA_OUTPOWERR ||
                            key == ConstSnmpData.DATA_OUTPOWERS ||
                            key == ConstSnmpData.DATA_OUTPOWERT ||
                            key == ConstSnmpData.DATA_BATVOLT) &&
                            value == null) {
                        value = new Integer(-1);
                    }
                    if (value != null) {
                        if (key == ConstSnmpData.DATA_LOADR) {
                            loadr = value.intValue();
                            isLoadArrived = true;
                        } else if (key == ConstSnmpData.DATA_LOADS) {
                            loads = value.intValue();
                            isLoadArrived = true;
                        } else if (key == ConstSnmpData.DATA_LOADT) {
                            loadt = value.intValue();
                            isLoadArrived = true;
                        } else if (key == ConstSnmpData.DATA_BATSTATUS) {
                            batstatus = value.intValue();
                            status.setBatstatus(batstatus);
                        } else if (key == ConstSnmpData.DATA_OUTSOURCE) {
                            outsource = value.intValue();
                            processOutSource(outsource);
                        } else if (key == ConstSnmpData.DATA_TESTRESULT) {
                            testresult = value.intValue();
                            status.setTestresult(testresult);
                        } else if (key == ConstSnmpData.DATA_BATDISCH) {
                            status.setBatdisch(value.intValue());
                            //trap for battery disconnect related
                        } else if (key == ConstSnmpData.DATA_INVOLTR) {
                            status.setInvoltr(value.intValue());
                            //trap for power fail related
                        } else if (key == ConstSnmpData.MODEL_INLINES) {
                            status.setInputLines(value.intValue());
                        } else if (key == ConstSnmpData.MODEL_OUTLINES) {
                            status.setOutputLines(value.intValue());
                        } else if (key == ConstSnmpData.DATA_OUTVOLTR) {
                            status.setOutputOffR(value.intValue());
                            status.checkOutputOffByVolt();
                        } else if (key == ConstSnmpData.DATA_OUTVOLTS) {
                            status.setOutputOffS(value.intValue());
                        } else if (key == ConstSnmpData.DATA_OUTVOLTT) {
                            status.setOutputOffT(value.intValue());
                        } else if (key == ConstSnmpData.UPS_CONFIGGROUPOVERLOADSETPOINT) {
                            status.setConfigOverloadSetPoint(value.intValue());
                            //trap for ups over load related
                        } else if (key == ConstSnmpData.DATA_TMPTURE) {
                            if (vendor.getType() == ConstMibType.VENDOR_BRASANEX) {
                                status.setOverTemperature(value.intValue());
                                //trap for ups over temperature related
                            }
                        } else if (key == ConstSnmpData.UPS_CONFIGGROUPOVERTEMPERATURESETPOINT) {
                            status.setConfigOvertemperatureSetPoint(value.intValue());
                            //trap for ups over temperature related
                        } else if (key == ConstSnmpData.DATA_WORKMODE) {
                            workmode = value.intValue();
                            status.setWorkMode(workmode);
                            // status keeps the raw work mode, while deviceIO gets the value minus
                            // one; for example, 3 is stored and 2 is written. The mode also sets
                            // the output source.
                            value = new Integer(value.intValue()-1);
                            outsource = workModeToOutSource(workmode);
                            processOutSource(outsource);
                        } else if( key == ConstSnmpData.DATA_EHUMIDITY &&
                        		vendor.getType() == ConstMibType.VENDOR_EATON
								&& value.intValue() > 0 ) {
                        	// A positive Eaton humidity brings back the EMD OIDs that were taken
                        	// out of the data requests.
                        	dataOids.restoreRemovedOids(MibVendorEaton.emdOids);
                        }
                        deviceIO.writeInteger(this, key, value);
                    }
                }
            } catch (Exception ex) {
            	System.out.println( item.getOid().getVarObject().toString() + " Exception="+ex.toString() + " vs " + item.getKey() );
            }
        }
        
        // Overload is computed only when at least one load phase arrived, and only for Brasanex;
        // phases that are missing count as 0.
        if( isLoadArrived && vendor.getType() == ConstMibType.VENDOR_BRASANEX)
        {
        	status.setOverload(loadr, loads, loadt);
        }

        // The changed flag is cleared before the events are sent, so the same change does not fire
        // twice.
        if (status.getChanged()) {
            status.setChanged(false);
            sendStatusEvents(batstatus, outsource, testresult);
            if (alarmStatus != null) {
                vendor.processAlarmString(this, alarmStatus, status);
            }
        }
        // Written last. A delay value that could not be read is passed on to deviceIO as null.
        writeDelayItem(pdu, onDelay);//brasanex
        writeDelayItem(pdu, offDelay);
    }
    
    private void writeDelayItem(SnmpPDU pdu, OidItem item) {
        if (item == null) {
            return;
        }
        Integer value = vendor.getInteger(pdu, item);
        deviceIO.writeInteger(this, item.getKey(), value);
    }
    
    /**
     * A source of zero or below leaves hasAcFailed as it was, but is still stored in status.
     */
    private void processOutSource(int outsource) {
    	if( outsource == UpsStatusEx.OUTSOURCE_battery ) {     //battery
    		hasAcFailed = true;
    	} else if( outsource > 0 ) {
    		hasAcFailed = false;
    	}
        status.setOutsource(outsource);
    }
    
    /**
     * Work modes not listed here map to OUTSOURCE_other.
     */
    private int workModeToOutSource(int workMode) {
        switch (workMode) {
            case UpsStatusEx.MODE_poweron:
            case UpsStatusEx.MODE_standby:
            case UpsStatusEx.MODE_shutdown:
                return UpsStatusEx.OUTSOURCE_none;
                
            case UpsStatusEx.MODE_bypass:
                return UpsStatusEx.OUTSOURCE_bypass;
                
            case UpsStatusEx.MODE_line:
            case UpsStatusEx.MODE_batterytest:
            case UpsStatusEx.MODE_converter:
            case UpsStatusEx.MODE_eco:
                return UpsStatusEx.OUTSOURCE_normal;
                
            case UpsStatusEx.MODE_battery:
                return UpsStatusEx.OUTSOURCE_battery;
                
            case UpsStatusEx.MODE_booster:
                return UpsStatusEx.OUTSOURCE_booster;
                
            case UpsStatusEx.MODE_reducer:
                return UpsStatusEx.OUTSOURCE_reducer;
                
            default:
                return UpsStatusEx.OUTSOURCE_other;
        }
    }
    
    /**
     * The off codes raise the off event. Codes from charging up to, but not including, ABM_off
     * raise the on event with the code as its status. Other codes raise no event but are still
     * written. A missing value returns before anything is written.
     */
    private void processABMStatus(SnmpPDU pdu, OidItem item) {
        Integer value = vendor.getInteger(pdu, item);
        if (value == null) {
            return;
        }
        int iv = value.intValue();
        if (iv == UpsStatusEx.ABM_off || iv == UpsStatusEx.ABM_off2) {
            processEvent(new EventItem(ConstTrap.ID_dellABMOff));
        } else if (iv >= UpsStatusEx.ABM_charging && iv < UpsStatusEx.ABM_off) {
            EventItem evItem = new EventItem(ConstTrap.ID_dellABMOn);
            evItem.setStatus(iv);
            processEvent(evItem);
        }
        deviceIO.writeInteger(this, item.getKey(), value);
    }
    
    /**
     * Dell devices get no status events from here. Each group emits one event of a pair on every
     * status change, and EventTask drops the ones already active.
     */
    private void sendStatusEvents(int batstatus, int outsource,
            int testresult) {
        if (vendor instanceof MibVendorDell) {
            return;
        }
        
        if (vendor instanceof MibVendorUsha) {
            if (!status.isOverload() && !status.isLoadTooHigh()) {
                processEvent(new EventItem(
                        ConstTrap.ID_ushaUpsNotOverLoad));
            } else {
                processEvent(new EventItem(
                        ConstTrap.ID_ushaUpsOverLoad));
            }
        }
        
        if (vendor instanceof MibVendorUsha) {
            if (status.isTemperatureTooHigh()) {
                processEvent(new EventItem(
                        ConstTrap.ID_ushaUpsOverTemperature));
            } else {
                processEvent(new EventItem(
                        ConstTrap.ID_ushaUpsNotOverTemperature));
            }
        }
        
        // A battery status of 0, which is what processPDU passes when none arrived, emits neither
        // event unless it equals one of these constants.
        if (batstatus == UpsStatusEx.BATSTATUS_batteryNormal) {
            processEvent(new EventItem(
                    ConstTrap.ID_ushaReturnFromLowBattery));
        } else if (batstatus == UpsStatusEx.BATSTATUS_batteryLow) {
            processEvent(new EventItem(
                    ConstTrap.ID_ushaLowBattery));
        }
        
        if (outsource == UpsStatusEx.OUTSOURCE_none || status.getIsOutputoff()) {
            //no output source or output off
            processEvent(new EventItem(
                    ConstTrap.ID_upsOutputOff));
        } else {        //others
            processEvent(new EventItem(
                    ConstTrap.ID_upsOutputRestore));
        }
        
        if (outsource == UpsStatusEx.OUTSOURCE_battery) {           //battery    
            processEvent(new EventItem(
                ConstTrap.ID_ushaUpsOnBattery));
        } else if (outsource > 0) {     //!= unknown
            processEvent(new EventItem(
                ConstTrap.ID_ushaUpsNotOnBattery));
        }
        
        int involtr = status.getInvoltr();
        // Battery source always signals power fail. Otherwise a known voltage below ACFAIL_VOLTAGE
        // does, but only when no battery source has been recorded. With no battery source, a
        // voltage not below ACFAIL_VOLTAGE and not above 250 emits neither event.
        if (outsource == UpsStatusEx.OUTSOURCE_battery || (!hasAcFailed && involtr != -1000 && involtr < UpsStatusEx.ACFAIL_VOLTAGE)) {    //Power fail   //on Battery
            processEvent(new EventItem(
                    ConstTrap.ID_ushaPowerFail));
        } else if (outsource > 0 && involtr > 250) {                   //Power restore
            processEvent(new EventItem(
                    ConstTrap.ID_ushaPowerRestored));
        }
        
        if (outsource == UpsStatusEx.OUTSOURCE_bypass) {           //bypass
            processEvent(new EventItem(
                    ConstTrap.ID_ushaBypassOn));
        } else if (outsource > 0) {     //!= unknown
            processEvent(new EventItem(
                    ConstTrap.ID_ushaUpsOnline));
        }
        
        if (outsource == UpsStatusEx.OUTSOURCE_normal || outsource == UpsStatusEx.OUTSOURCE_booster || outsource == UpsStatusEx.OUTSOURCE_reducer) {
            //inverter ups ok or AVR boost or bulk
            processEvent(new EventItem(
                ConstTrap.ID_ushaUpsOk));
        }
        
        if (outsource == UpsStatusEx.OUTSOURCE_booster || outsource == UpsStatusEx.OUTSOURCE_reducer) {//AVR boost or bulk
            processEvent(new EventItem(
                    ConstTrap.ID_upsAvrMode));
        } else if (outsource > 0) {     //!= unknown
            processEvent(new EventItem(
                    ConstTrap.ID_upsReturnFromAvrMode));
        }
        
        // A result of -1000 or 0 emits nothing; any other result that is not in progress emits
        // test-over carrying that result.
        if (testresult == UpsStatusEx.TEST_inProgress) {          //in progress
            processEvent(new EventItem(
                    ConstTrap.ID_ushaTestInProgress));
        } else if (testresult != -1000 && testresult != 0) {  
            EventItem event = new EventItem(
                    ConstTrap.ID_ushaTestOver, testresult);
            processEvent(event);
        }
    }
    
    public int getUpsareaid() {
        return upsareaid;
    }
    
    public void setUpsareaid(int upsareaid) {
        this.upsareaid = upsareaid;
    }
    
	/**
	 * Optional; while this is null, EMD values are not forwarded.
	 */
	public void setSnmpUpdater(SnmpUpdater snmpUpdater) {
		this.snmpUpdater = snmpUpdater;
	}
	
	public MibVendor getVendor() {
		return vendor;
	}
}
