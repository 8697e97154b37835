/*
 * Runs one device discovery pass on its own thread. It opens an SNMP session on a free local port,
 * registers a SearchClient to receive replies, and sends two GET probes per address: one address
 * for IPv6, a whole range for IPv4. After a fixed wait for SNMP replies it removes the client and
 * sends a UDP scan request through SearchUDP, whose listener records MAC addresses and collects
 * addresses to report as disabled. A Counter is sized up front from the same delays the steps
 * later sleep, and each step adds to it to drive progress.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.ArrayList;

import brasanex.snmpm.io.AppService;
import brasanex.tool.LevelPool;
import brasanex.tool.Tool;

public class SearchTask implements Runnable {
  private final int TRY_OPEN_PORT_NUM = 10;
  private final long RECEIVE_DELAY = 10 * 1000L;
  private final long ONE_DELAY = 200L;
  private final long RESEND_SNMP_DELAY = 50L;
  private final long UDP_DELAY = 4000L;
  private final long GETMAC_DELAY = 2000L;
  private final long ADD_REAL_DELAY = 3000L;
  
  private AppService   service;
  /**
   * Static, so the SNMP engine table cleaned up at the end of an SNMPv3 search is shared by every
   * SearchTask.
   */
  private static SnmpAPI     snmpApi = new SnmpAPI();
  private SnmpSession  session;
  private SearchData   sdata;
  private LevelPool    pool;
  private int          clientid;
  private SearchClient client;
  /**
   * Addresses probed in SNMPv3 mode; their engine entries are removed once the search ends.
   */
  private ArrayList    registeredIps = new ArrayList();
  private boolean      snmpv3;
  private Counter      counter;
  private int          maxDevices;
  private SearchUDP    searchUDP;
  /**
   * Comma-separated list of addresses built by UDPListener; empty means none.
   */
  private String       disableIp = "";
  /**
   * True while the MAC pass runs, so UDP replies in that window only update MAC addresses.
   */
  private boolean      getMacing;
  /**
   * Set by stopSearch and read by the loops in runSearchImp, so volatile keeps the change visible
   * across threads.
   */
  private volatile boolean stopByClient;
  
  public SearchTask(AppService service, SearchData sdata, LevelPool pool)
  {
    LogFileSnmp.getInstance().debug("SearchTask : SearchTask() : new search!");
    this.service = service;
    this.sdata   = sdata;
    this.pool    = pool;
    
    snmpv3 = (sdata.getVersion() == 3);
    
    maxDevices = service.getSearchIO().getMaxDevices();
    // A configured limit of zero or less falls back to five devices.
    if (maxDevices <= 0) maxDevices = 5;    
  }
  
  /**
   * Closing the UDP socket also ends its receiver thread; the flag cuts the remaining waits in
   * runSearchImp short.
   */
  public void stopSearch()
  {
    stopByClient = true;
    if (searchUDP != null) searchUDP.close();
    disableIp = "";
  }
  
  public void run()
  {
    LogFileSnmp.getInstance().debug("SearchTask : run() : start search");
    try {
      runSearch();
    } catch (Exception e) {
      LogFileSnmp.getInstance().error("SearchTask : run() : exception="+e.toString());
    }

    // Reached even when runSearch threw or could not open a session, so completion is always
    // written; sdata is locked while it is marked complete and written out.
    synchronized (sdata) {
     sdata.complete();
     try {
       service.getSearchIO().writeComplete(sdata);
     } catch (Exception e) {
       LogFileSnmp.getInstance().error("SearchTask : run() : exception="+e.toString());
     }
    }
    
    LogFileSnmp.getInstance().debug("SearchTask : run() : end search!");
  }

  private void runSearch() throws Exception {
    session = createSession();
    // No local port could be opened, so nothing is probed, but run still reports completion.
    if (session == null) return;
    try {
      runSearchImp();
    } finally {
      session.close();
    }
  }
  
  private void runSearchImp() {
    // An invalid range returns before addClient, so removeClient is never reached without a
    // registered client.
    if (!sdata.validIP()) return;

    addClient();
    
    long recDelay   = RECEIVE_DELAY;
    
    try {
    	
      // Clears temporary agents left from earlier, which UDPListener would otherwise update.
      AgentTmp.instance().clear();
      
      if (sdata.getVersion6()) {
        LogFileSnmp.getInstance().debug("SearchTask : runSearch() : ipv6="+sdata.getStartip());
        
        String ipv6 = sdata.getStartip();
        // IPv6 waits 2 s longer for replies, and the all-nodes multicast address ff02::1 another 2
        // s, giving 12000 or 14000 ms.
        recDelay += GETMAC_DELAY;
        if ("ff02::1".equals(ipv6)) {
          recDelay += GETMAC_DELAY;
        }
        searchUDP = new SearchUDP(ipv6);
        
        long progressMilliSec = 0;
        progressMilliSec += recDelay;
        progressMilliSec += ONE_DELAY+RESEND_SNMP_DELAY;
        progressMilliSec -= 1000;
        progressMilliSec += searchUDP.getSendMilliSeconds();
        progressMilliSec += GETMAC_DELAY;
        progressMilliSec += UDP_DELAY;
        progressMilliSec += ADD_REAL_DELAY;
        counter = new Counter(progressMilliSec);
        
        searchUDP.addSearchUDPListener(new UDPListener());
        getMacing = true;
        searchUDP.connectAndGetMac();
        // The fixed sleep gives MAC replies time to arrive before getMacing is cleared and SNMP
        // probing starts.
        Thread.sleep(GETMAC_DELAY);
        updateProgressBar(GETMAC_DELAY);
        getMacing = false;
        sendSearchPDU(ipv6);
      } else {
        RangeIP ips = new RangeIPv4(sdata.getStartip(), sdata.getEndip());
        // A second range object, so the UDP pass can walk the addresses again after processIPs has
        // consumed ips.
        RangeIP udpIps = new RangeIPv4(sdata.getStartip(), sdata.getEndip());
        searchUDP = new SearchUDP(udpIps);
        
        // For a 10-address range: 10000 receive + 10 × 250 probe − 1000 + 4250 UDP send estimate +
        // 2000 MAC + 4000 UDP wait + 3000 add = 24750 ms as the counter total.
        long progressMilliSec = 0;
        progressMilliSec += recDelay;
        progressMilliSec += ips.getIpCount() * (ONE_DELAY+RESEND_SNMP_DELAY);
        progressMilliSec -= 1000;
        progressMilliSec += searchUDP.getSendMilliSeconds();
        progressMilliSec += GETMAC_DELAY;
        progressMilliSec += UDP_DELAY;
        progressMilliSec += ADD_REAL_DELAY;
        counter = new Counter(progressMilliSec);
               
        searchUDP.addSearchUDPListener(new UDPListener());
        getMacing = true;
        searchUDP.connectAndGetMac();
        Thread.sleep(GETMAC_DELAY);
        updateProgressBar(GETMAC_DELAY);
        getMacing = false;
        
        processIPs(ips);
      }
    } catch (Exception e) {
      LogFileSnmp.getInstance().error("SearchTask : runSearch() : exception="+e.toString());
    }
    
    // Waits out the receive delay one second at a time, so a stop takes effect within a second and
    // progress keeps moving.
    int delaySec = (int)(recDelay/1000L);
    for(int i=0; i<delaySec; i++) {
      if (stopByClient) break;
      Tool.sleep(1000L);
      updateProgressBar(1000L);
    }   
    if (!stopByClient) {
      Tool.sleep(UDP_DELAY);
      updateProgressBar(UDP_DELAY);
      // The client is removed before the UDP pass, so SNMP replies arriving later are no longer
      // handled by this search.
      removeClient();
      processUDP(searchUDP);
    } else {
      removeClient();
    }

    // A stopped search discards the collected disabled addresses.
    if (disableIp.length() > 0 && !stopByClient) sdata.setDisableIp(disableIp);
    
    if (!stopByClient) {
	    // The three one-second steps below account for ADD_REAL_DELAY in the progress total.
	    client.addAgentReal();
	    int sec = 3;
	    for(int i=0; i<sec; i++) {
	      Tool.sleep(1000L);
	      updateProgressBar(1000L);
	    }
    }
    
    // Runs even after a stop, so cached engine entries for every probed address are dropped from
    // the shared table.
    if (snmpv3) {
      client.getExistips();
      
      SnmpEngineTable enginetable = snmpApi.getSnmpEngine();
      LogFileSnmp.getInstance().debug("SearchTask : runSearch() : snmpv3 registeredIps size="+registeredIps.size());
      for(int i=0; i<registeredIps.size(); i++) {
        String ip = (String)registeredIps.get(i);
        if(enginetable.getEntry(ip,sdata.getSnmpport()) != null) {
          enginetable.removeEntry(ip,sdata.getSnmpport());
        }
      }
    }
  }
  
  private void removeEngine(String remoteip, int port) throws SnmpException {
    SnmpEngineTable enginetable = snmpApi.getSnmpEngine();
    if(enginetable.getEntry(remoteip, port) != null) {
      enginetable.removeEntry(remoteip, port);
    }
  }
  
  private void updateProgressBar(long milliSec)
  {
    // Unlike updateSendMes, this does not count an address, and write failures are silently
    // ignored.
    counter.add(milliSec);
    sdata.setIpper(counter.getPercent());

    try {
      service.getSearchIO().writeSendMes(sdata);
    } catch (Exception e) {
    }
  }
  
  private void addClient()
  {
    client = new SearchClient(service, session, sdata, pool);
    clientid = session.addSnmpClientWithID(client);
    client.setClientid(clientid);
  }
  
  private void removeClient()
  {
    session.removeSnmpClientWithID(clientid);
  }

  /**
   * Probes addresses in order until the range ends, the search is cancelled, or the device buffer
   * reaches maxDevices, which also sets status 1; both early exits return false.
   */
  private boolean processIPs(RangeIP ips)
  {
    String ip;
    while((ip = ips.nextIP()) != null) {
      if (sdata.getCancel()) return false;
      if (tooManyUps()) {
        sdata.setStatus(1);
        return false;
      }
      
      sendSearchPDU(ip);
      Tool.sleep(ONE_DELAY);
      // Adds the 50 ms gap inside sendSearchPDU to the 200 ms pause, matching the 250 ms per
      // address in the total.
      counter.add(ONE_DELAY+RESEND_SNMP_DELAY);
      updateSendMes();
    }
    
    return true;
  }
  
  /**
   * The socket is closed whether sending succeeded or not, which also stops its receiver thread.
   */
  private boolean processUDP(SearchUDP searchUDP)
  {
    try {
      searchUDP.connectAndSendPDU();
    } catch (Exception e) {      
      LogFileSnmp.getInstance().error("SearchTask : processUDP() : exception="+e.toString());
      return false;
    } finally {
      searchUDP.close();
    }
    
    return true;
  }
  
  private boolean tooManyUps()
  {
    return (AgentBuffer.instance().size() >= maxDevices);
  }
  
  public boolean deviceExist(String ip)
  {
    Agent agent = AgentBuffer.instance().getAgent(ip);
    return (agent != null);
  }
  
  private void updateSendMes()
  {
    sdata.setIpnum(sdata.getIpnum() + 1);
    sdata.setIpper(counter.getPercent());
    
    try {
      service.getSearchIO().writeSendMes(sdata);
    } catch (Exception e) {
      LogFileSnmp.getInstance().error("SearchTask : updateSendMes() : exception="+e.toString());
    }
  }
  
  private boolean sendSearchPDU(String ip)
  {
     try {
       if (snmpv3) {
         // Recorded before sending, so the engine entry is cleaned up even if the send fails.
         registeredIps.add(ip);
       }
       
       SnmpPDU pdu = SnmpMTool.createGetPDU(snmpApi, session, new SearchSnmpEntry(ip, sdata));
       pdu.setClientID(clientid);
       pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.1.0")); //sysDescr
       pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.2.0"));//sysObject
       
       try {
         // Each probe is sent twice, 50 ms apart.
         session.send(pdu);
         Tool.sleep(RESEND_SNMP_DELAY);
         session.send(pdu);
       } catch (SnmpException e) {
         String strerror = e.toString();
         // In SNMPv3 an error whose text contains "authenticate" after its first character drops
         // the cached engine entry and sends a freshly built PDU once; any other SNMP error is
         // rethrown, logged below, and makes the method return false.
         if(snmpv3 && strerror.indexOf("authenticate") > 0) {
           removeEngine(ip, sdata.getSnmpport());
           pdu = SnmpMTool.createGetPDU(snmpApi, session, new SearchSnmpEntry(ip, sdata));
           pdu.setClientID(clientid);    
           pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.1.0")); //sysDescr
           pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.2.0"));//sysObject
           session.send(pdu);
         } else {
           throw e;
         }
       }
     } catch (Exception e) {
       LogFileSnmp.getInstance().error("SearchTask : sendSearchPDU() : exception="+e.toString());
       return false;
     }
     
     return true;
   }
  
  private SnmpSession createSession() throws Exception
  {
    UDPProtocolOptions option = SnmpMTool.createOptionM();
    SnmpSession lsession = new SnmpSession(snmpApi);
    lsession.setProtocolOptions(option);
    lsession.setCommunity("public");

    // Tries local ports 3001 to 3010 in turn and returns null after the tenth failure.
    int tryPort = 3001;
    for(int i=0; i<TRY_OPEN_PORT_NUM; i++) {
      try {
        option.setLocalPort(tryPort);
        lsession.open();
        return lsession;
      } catch (SnmpException e) {
        if (i == TRY_OPEN_PORT_NUM-1) {
          LogFileSnmp.getInstance().debug("SearchTask : SearchTask() : new search!"+e.toString());
          return null;
        }
        LogFileSnmp.getInstance().debug("Can't open Search Snmp Port("+tryPort+"), try Port("+(tryPort+1)+") again.");
        tryPort++;
      }
    }
    
    return null;
  }

  private class UDPListener implements SearchUDPListener {
    public UDPListener() {
    }

    /**
     * An address unknown to both buffers is marked for the disabled list; a known agent gets the
     * MAC and is marked only if its device is not connected; an address only in the temporary
     * buffer just gets the MAC. Marking is skipped during the MAC pass.
     */
    public void receivedUDP(String ip, String value) {
      Agent agent = AgentBuffer.instance().getAgent(ip);
      Agent atmp = AgentTmp.instance().getAgent(ip);  
      String macaddr = SearchUDP.getMacaddr(value);
      boolean needHttp = false;
      if(agent == null && atmp == null) {
        needHttp = true;
      } else if(agent != null) {
        agent.setMacaddr(macaddr);
        Device device = agent.getDevice();
        if(device != null && device.getConnect() == false) {
          needHttp = true;
        }
      } else if (atmp != null) {
      	atmp.setMacaddr(macaddr);
      }
      
      if(needHttp && !getMacing) {
        if(disableIp == null || disableIp.length() == 0) {
          disableIp = disableIp + ip;
        } else {
          // Wrapping in commas matches whole entries only: with list "a,b" and ip "b", ",a,b,"
          // contains ",b,", so b is not added again.
          String ips = "," + disableIp + ",";
          if(ips.indexOf("," + ip + ",") == -1) {
            disableIp = disableIp + ("," + ip);
          }
        }
      }
    }

    public void passedMilliSeconds(int millisec) {
      // Lets the delays inside SearchUDP count toward this search's progress.
      updateProgressBar(millisec);
    }
  }
}
