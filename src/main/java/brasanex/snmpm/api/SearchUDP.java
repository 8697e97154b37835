/*
 * Sends a UDP scan request to device addresses and listens for replies on one local socket.
 * connect binds the socket and starts a Receiver thread that passes replies carrying a MAC address
 * to the listener, and the static helpers pull the quoted macAddress and type values out of a
 * reply. connectAndGetMac probes agents already in AgentBuffer and leaves the socket open, so a
 * following connectAndSendPDU reuses it; neither closes it, so callers must call close. Elapsed
 * time is reported to the listener through passedMilliSeconds.
 */
package brasanex.snmpm.api;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;

import brasanex.snmp.SnmpTool;
import brasanex.tool.Tool;

public class SearchUDP {
  private final String STRING_SEND     = "<SCAN_REQUEST/>";
  private final String STRING_NMC      = "<SCAN";
  private final static String STRING_MACADDR  = "macAddress";
  private final static String STRING_TYPE     = "type";
  
  private final int UDP_PORT_DELL     = 4679;
  private final int UDP_PORT_NMC      = 2993;
  
  private DatagramSocket          socket;
  /**
   * Cleared by close and read by the Receiver thread, so volatile keeps the change visible.
   */
  private volatile boolean        running;
  /**
   * Persists across connect calls, so offsets added on retries carry over.
   */
  private int                     localPort    = 3369;
  private RangeIP                 remoteIps;
  private String                  remoteIp;
  private int                     recBufLen    = 256;
  /**
   * Shared with the Receiver thread; datagrams longer than 256 bytes are truncated.
   */
  private byte[]                  recBuf       = new byte[recBufLen];
  private SearchUDPListener       listener;
  
  public SearchUDP(RangeIP ips) {
    remoteIps = ips;
  }
  
  public SearchUDP(String ip) {
    remoteIp = ip;
  }
  
  public void addSearchUDPListener(SearchUDPListener l) {
    listener = l;
  }
  public void removeSearchUDPListener(SearchUDPListener l) {
    listener = null;
  }
  
  /**
   * Returns at once if a socket is already running; otherwise tries up to three times and lets the
   * third failure's exception propagate.
   */
  private boolean connect() throws Exception {
    if(running) return true;
    
    for(int i=0; i<3; i++) {
      try {
        close();

        InetAddress addr;
        if(SnmpTool.supportIpv6()) {
          // The wildcard address binds all interfaces when IPv6 is supported; otherwise the local
          // IPv4 address is used.
          addr = InetAddress.getByName("::0");
        } else {
          addr = SnmpTool.getLocalIpv4();
        }

        if(addr instanceof Inet6Address) {
          LogFileSnmp.getInstance().debug("SearchUDP : connect() : This PC-OS support IPv6!");
        }

        // The offset accumulates: starting from 3369 the tries use 3369, 3376 and 3390.
        localPort += (i * 7);
        socket = new DatagramSocket(localPort, addr);
        running = true;
        new Receiver(this, socket).start();

        // Counted as 2000 ms, the first term of getSendMilliSeconds.
        passedMilliSeconds(2000);
        return true;
      } catch (Exception e) {
        close();
        if (i > 1) throw e;
      }
    }

    return false;
  }
  
  /**
   * running is cleared before closing so the Receiver loop stops once its blocked receive fails.
   */
  public synchronized void close() {
    if (socket != null) {
      try {
      	running = false;
        socket.close();
      } catch (Exception e) {
      } finally {
        socket = null;
      }
    }
  }
  
  public String toString() {
    return "local port="+localPort+", remote port="+getRemotePort();
  }
  
  private void passedMilliSeconds(int millisec) {
    if(listener != null) {
      listener.passedMilliSeconds(millisec);
    }
  }
  
  /**
   * Mirrors connectAndSendPDU: 2000 ms for connect, 5 ms per address from the 100 ms pause every
   * 20 packets, 200 ms, and 2000 ms for the final wait; 10 addresses give 4250 ms.
   */
  public long getSendMilliSeconds() {
    long millisec = 2000L;
    if (remoteIps != null) millisec += (remoteIps.getIpCount() * 5L);
    millisec += 200L;
    millisec += 2000L;
    return millisec;
  }
  
  public void connectAndSendPDU() throws Exception {    
    byte[] buf = STRING_SEND.getBytes();

    try {
      connect();
      if(remoteIp != null) {
        sendIp(remoteIp, buf);
        LogFileSnmp.getInstance().debug("SearchUDP : connectAndSendPDU() : send UDP packet ip = "+ remoteIp);
      } else if (remoteIps != null) {
        int count = 0;
        String ip;
        while ((ip = remoteIps.nextIP()) != null) {
          sendIp(ip, buf);
          count++;
          // Pauses 100 ms every 20 packets and reports 1000 ms of progress every 200.
          if (count % 20 == 0) Tool.sleep(100);
          if (count % 200 == 0) passedMilliSeconds(1000);
        }
        LogFileSnmp.getInstance().debug("SearchUDP : connectAndSendPDU() : send UDP packet count="+count);
      }
    } catch (Exception e) {
      throw e;
    }
    
    // Waits 2.5 s for replies but reports only 2000 ms, as counted in getSendMilliSeconds.
    Tool.sleep(2500L);
    passedMilliSeconds(2000);
  }
  
  public void connectAndGetMac() throws Exception {    
    byte[] buf = STRING_SEND.getBytes();
    int count = 0;
    
    try {
      connect();
      // Only agents already in AgentBuffer are asked, so their replies can fill in MAC addresses.
      Collection agents = AgentBuffer.instance().getAgents();
      Iterator it = agents.iterator();
      while(it.hasNext()) {
        Agent agent = (Agent)it.next();
        String ip = agent.getIp();
        sendIp(ip, buf);
        count++;
        if (count % 20 == 0) Tool.sleep(100);
        if (count % 200 == 0) passedMilliSeconds(1000);
      }
    } catch (Exception e) {
      throw e;
    }
  }
  
  /**
   * Errors are logged and swallowed per packet, so one unresolvable address does not stop a send
   * loop.
   */
  private void sendIp(String ip, byte[] buf) throws UnknownHostException, IOException {
    try {
      InetAddress addr = InetAddress.getByName(SnmpTool.getScopeIp(ip));

      DatagramPacket p = new DatagramPacket(buf, buf.length, addr, getRemotePort());
      LogFileSnmp.getInstance().debug("SearchUDP : sendIp() : search local ip="+socket.getLocalAddress()+", local port="+socket.getLocalPort()+", addr="+addr);
      socket.send(p);
    } catch (Exception e) {
      LogFileSnmp.getInstance().error("SearchUDP : sendIp() : exception="+e.toString());
    }
  }

  private int getRemotePort() {
    if(Product.isNMCUDP()) {
      return UDP_PORT_NMC;
    }
    return UDP_PORT_DELL;
  }
  
  static class Receiver extends Thread {
    private DatagramSocket socket;
    private final SearchUDP owner;
    
    public Receiver(SearchUDP owner, DatagramSocket socket) {
      this.owner      = owner;
      this.socket     = socket;
    }

    public void run() {
      DatagramPacket packet = new DatagramPacket(owner.recBuf, owner.recBufLen);
      // Exceptions are ignored; the loop ends once running is cleared or the socket is closed.
      while(owner.running && !socket.isClosed()) {
        try {
          socket.receive(packet);
          InetAddress address = packet.getAddress();
          if (address != null && packet.getLength()>0) {
            String ip = SnmpMTool.getIp(address.getHostAddress());
            String value = new String(owner.recBuf, 0, packet.getLength());
            LogFileSnmp.getInstance().debug("SearchUDP : Receiver : run() : receive packet="+value+", address="+ip+", port="+packet.getPort()+"::"+owner.listener);
            // Only replies containing both "<SCAN" and "macAddress" reach the listener.
            if (value.indexOf(owner.STRING_NMC) >= 0 && value.indexOf(STRING_MACADDR) >= 0 && owner.listener != null) {
              owner.listener.receivedUDP(ip, value);
            }
          }
        } catch (Exception e) {
        }
      }
      
      LogFileSnmp.getInstance().debug("SearchUDP : Receiver : run() : UDP receiver over!");
    }
  }
  
  /**
   * Returns "" for null input, a missing key, a key at index 0, or a value that is empty or has no
   * closing quote.
   */
  public static String getMacaddr(String value) {
    String macaddr = "";
    if(value == null) {
      return macaddr;
    }
    
    int macPos = value.indexOf(STRING_MACADDR);
    if(macPos <= 0) {
      return macaddr;
    }

    // For macAddress="AA" the two skipped characters are =", leaving AA" so the result is AA.
    int pos = macPos + STRING_MACADDR.length() + 2;
    String temp = value.substring(pos);
    int endPos = temp.indexOf("\"");
    if(endPos <= 0) {
      return macaddr;
    }

    macaddr = temp.substring(0, endPos);

    return macaddr;
  }
  
  /**
   * Same rule as getMacaddr, applied to the first occurrence of "type" anywhere in the reply.
   */
  public static String getType(String value) {
    String type = "";
    if(value == null) {
      return type;
    }
    
    int typePos = value.indexOf(STRING_TYPE);
    if(typePos <= 0) {
      return type;
    }

    int pos = typePos + STRING_TYPE.length() + 2;
    String temp = value.substring(pos);
    int endPos = temp.indexOf("\"");
    if(endPos <= 0) {
      return type;
    }

    type = temp.substring(0, endPos);

    return type;
	}
  
  /**
   * Manual run: probes the address given as the first argument, then does the MAC pass, waits five
   * seconds and prints the elapsed time.
   */
  public static void main(String[] args) {
    try {
      long start = System.currentTimeMillis();
      SearchUDP port = new SearchUDP(args[0]);
      port.connectAndSendPDU();
      port.connectAndGetMac();
      Tool.sleep(5000);
      
      System.out.println("time="+(System.currentTimeMillis()-start));
    } catch (Exception e) {
      e.printStackTrace();
    }

    System.out.println("Client main over");
    System.exit(0);
  } 
}
