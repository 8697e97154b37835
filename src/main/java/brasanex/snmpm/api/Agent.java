/*
 * Represents one monitored SNMP agent: connection and SNMPv3 credential settings copied from an
 * SnmpEntry, plus MAC address, type id, description, active flag and vendor. The constructor
 * creates a Device bound to this agent. initConnectLost and setSnmpUpdater only forward to that
 * device, so a device set later through setDevice receives both calls.
 */
package brasanex.snmpm.api;

import brasanex.snmpm.mib.MibVendor;

public class Agent implements SnmpEntry {
	/**
	 * Maximum stored description length; setDescript cuts longer text to this many characters.
	 */
	public static final int DESCRIPT_LEN = 60;
	private String macaddr = "";
	private String ip;
	private int typeid;
	/**
	 * New agents start out active.
	 */
	private boolean active = true;
	private int version;
	private String username;
	//snmpv3 level
	private byte level;
	private int authtype;
	// snmpv3 password
	private String authpassword;
	private String privpassword;
	private String descript;
	private int snmpport;
	private MibVendor vendor;
	//  Device
	private Device device;

	public Agent(SnmpEntry entry, MibVendor vendor, boolean searched) {
		copyEntry(entry);
		this.vendor = vendor;
		device = new Device(this, searched);
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public MibVendor getVendor() {
		return vendor;
	}

	public void setVendor(MibVendor vendor) {
		this.vendor = vendor;
	}

	public void initConnectLost() {
		this.device.initConnectLost();
	}

	/**
	 * Copies only the connection and credential fields; macaddr, typeid, active, descript, vendor
	 * and device keep their current values.
	 */
	public void copyEntry(SnmpEntry snmpEntry) {
		ip = snmpEntry.getIp();
		snmpport = snmpEntry.getSnmpport();
		version = snmpEntry.getVersion();
		username = snmpEntry.getUsername();
		level = snmpEntry.getLevel();
		authtype = snmpEntry.getAuthtype();
		authpassword = snmpEntry.getAuthpassword();
		privpassword = snmpEntry.getPrivpassword();		
	}

	public String getMacaddr() {
		return macaddr;
	}

	public void setMacaddr(String macaddr) {
		// A null MAC is stored as "", so getMacaddr never returns null.
		if (macaddr == null) {
			macaddr = "";
		}
		this.macaddr = macaddr;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public int getAuthtype() {
		return authtype;
	}

	public void setAuthtype(int authtype) {
		this.authtype = authtype;
	}

	public String getAuthpassword() {
		return authpassword;
	}

	public void setAuthpassword(String authpassword) {
		this.authpassword = authpassword;
	}

	public String getPrivpassword() {
		return privpassword;
	}

	public void setPrivpassword(String privpassword) {
		this.privpassword = privpassword;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		// A null description is ignored and the previous value stays, which is null until first
		// set.
		if (descript == null) {
			return;
		}

		// For example, a 75-character text is stored as its first 60 characters, while text of 60
		// or fewer characters is kept whole.
		if (descript.length() > DESCRIPT_LEN) {
			this.descript = descript.substring(0, DESCRIPT_LEN);
		} else {
			this.descript = descript;
		}
	}

	public int getSnmpport() {
		return snmpport;
	}

	public void setSnmpport(int snmpport) {
		this.snmpport = snmpport;
	}

	public void setSnmpUpdater(SnmpUpdater snmpUpdater) {
		this.device.setSnmpUpdater(snmpUpdater);
	}
}
