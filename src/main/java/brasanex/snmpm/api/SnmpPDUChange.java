/*
 * Splits a collection of OidItem objects into chunks of at most 38 and keeps one ChangeUnit per
 * chunk, each with its own request id counting up from the base reqid. Callers fill an outgoing
 * SnmpPDU for one chunk with addNull, which leaves out oids by line type according to the line
 * counts given. Replies come back through adjustOids, which finds the unit by subtracting the base
 * reqid from the reply's reqid. A reply with an error can move the named oid out of the unit's
 * list, or set isNmcNotConnectUps, a flag shared by all units; restoreRemovedOids puts moved oids
 * back.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import brasanex.snmp.ConstMibType;
import brasanex.snmpm.mib.MibVendor;
import brasanex.snmpm.mib.MibVendorFactory;
import brasanex.snmpm.mib.OidItem;
import brasanex.snmpm.mib.dell.MibVendorDell;
import brasanex.snmpm.mib.rfc1628.MibVendorRFC1628;

public class SnmpPDUChange {
	/**
	 * Number of error replies per unit that are ignored before removedErrorOid acts: 8 for the
	 * Dell vendor type, 1 for any other.
	 */
	public int MAX_NMC_INIT_ERRORCOUNT;
	private int reqid;
	private int pduLength = 38;
	private ChangeUnit[] units;
	private int size;

	private boolean isNmcNotConnectUps = false;
	private MibVendor vendor;

	public SnmpPDUChange(MibVendor vendor, int reqid, Collection oids) {
		this.vendor = vendor;
		if(vendor.getType() == ConstMibType.VENDOR_DELL){
			MAX_NMC_INIT_ERRORCOUNT = 8;
		}else{
			MAX_NMC_INIT_ERRORCOUNT = 1;
		}
		this.reqid = reqid;
		// Ceiling division, e.g. 80 oids gives (80+37)/38 = 3 units holding 38, 38 and 4 oids; an
		// empty collection gives 0 units.
		size =(oids.size() + pduLength - 1) / pduLength;
		units = new ChangeUnit[size];
		Iterator it = oids.iterator();
		for(int i = 0; i < size; i++){
			// Unit i gets reqid + i, which is what lets adjustOids find the unit again from a
			// reply's reqid.
			units[i] = new ChangeUnit(vendor.getType(), reqid + i);
			for(int j = 0; j < pduLength && it.hasNext(); j++){
				OidItem oid = (OidItem)it.next();
				units[i].addOid(oid);
			}
		}
	}
	
	public int size(){
		return size;
	}
	
	public ChangeUnit getChangeUnit(int pduIndex){
		return units[pduIndex];
	}
	
	public void addNull(int pduIndex, SnmpPDU pdu, int inLines, int outLines) throws Exception{
		addNull(pduIndex, pdu, inLines, outLines, 1, -1);
	}
	
	public void addNull(int pduIndex, SnmpPDU pdu, int inLines, int outLines, int bpsLines, int emd) throws Exception {
		// Indexes at or above size are ignored; a negative index throws.
		if(pduIndex < size)units[pduIndex].addNull(pdu, inLines, outLines, bpsLines, emd);
	}
	
	public void adjustOids(SnmpPDU pdu){
		// With base 1000, a reply with reqid 1002 selects unit 2; a reqid below the base gives a
		// negative index and throws.
		int pduIndex = pdu.getReqid() - reqid;
		if(pduIndex < size)units[pduIndex].adjustOids(pdu);
	}
	
	public void restoreRemovedOids(ArrayList soids){
		for(int i = 0; i < soids.size(); i++){
			for(int j = 0; j < units.length; j++){
				// Each oid string is restored into at most one unit, the first whose error list
				// has a match.
				if(units[j].restoreRemovedOid((String)soids.get(i)))break;
			}
		}
	}
	
	class ChangeUnit{
		private Integer typeid;
		private int reqid;
		/**
		 * list holds the oids this unit polls, in send order; errorlist holds oids taken out after
		 * an error reply named them.
		 */
		private ArrayList list = new ArrayList();

		private int nmcInitErrorCount;
		private ArrayList errorlist = new ArrayList();
		
		public ChangeUnit(Integer typeid, int reqid){
			this.typeid = typeid;
			this.reqid = reqid;
		}
		
		public void addOid(OidItem oid){
			list.add(oid);
		}

		public Collection getOids(){
			return list;
		}
		
		public void addNull(SnmpPDU pdu, int inLines, int outLines) throws Exception {
			addNull(pdu, inLines, outLines, 1, -1);
		}

		public void addNull(SnmpPDU pdu, int inLines, int outLines, int bpsLines, int emd) throws Exception {
			// Stamps this unit's reqid on the request so the reply can be routed back through
			// adjustOids.
			pdu.setReqid(reqid);
			Iterator it = list.iterator();
			while(it.hasNext()){
				OidItem item = (OidItem)it.next();
				int lineType = item.getLineType();
				// IN and OUT oids are sent only with 3 or more lines, BPS with 2 or more, EMD
				// unless emd is -1, any other type always; the three-argument overload passes
				// bpsLines 1 and emd -1, so BPS and EMD oids are left out.
				if((lineType == OidItem.LINETYPE_IN) && (inLines < 3)){
					continue;
				}
				if((lineType == OidItem.LINETYPE_OUT) && (outLines < 3)){
					continue;
				}
				if((lineType == OidItem.LINETYPE_BPS) && (bpsLines < 2)){
					continue;
				}
				if(lineType == OidItem.LINETYPE_EMD && emd == -1){
					continue;
				}
				pdu.addNull(item.getOid());
			}
		}
		
		public void adjustOids(SnmpPDU pdu){
			if(pdu == null || list == null)return;
			if(pdu.getReqid() != reqid)return;
			// Units whose type is not VENDOR_BRASANEX go through removedErrorOid first; if it
			// returns true, the list is left unchanged.
			if (typeid != ConstMibType.VENDOR_BRASANEX) {
				if(this.removedErrorOid(pdu))return;
			}
			// move the first oid without a value to the end of the list
			int len = list.size();
			// With oids A, B, C where B has no value, the list becomes A, C, B; at most one oid
			// moves per reply.
			for(int i = 0; i < len; i++){
				OidItem item = (OidItem)list.get(i);
				SnmpVar var = pdu.getVariable(item.getOid());
				if(var == null || var.toValue() == null){
					list.remove(i);
					list.add(item);
					break;
				}
			}
		}
		
		/**
		 * Returns true, so the caller skips reordering, during the first MAX_NMC_INIT_ERRORCOUNT
		 * error replies, while isNmcNotConnectUps is set, or once an oid named in the error is
		 * handled; false when there is no error or no listed oid appears in the error text.
		 */
		private boolean removedErrorOid(SnmpPDU pdu){
			String error = pdu.getError();
			if(error != null && error.length() != 0)
			{
				// Post-increment: with a limit of 1, the first error reply (count 0) is swallowed
				// and the second is acted on.
				if (nmcInitErrorCount++ < MAX_NMC_INIT_ERRORCOUNT) {
					return true;
				}
				
				// The flag changes only when a binding contains the vendor's InvR oid; it is set
				// if the error text names that oid as well.
				if (includeInvoltrOid(pdu))
				{ // 设置通信断开
					if(error.indexOf(vendor.getInvROid()) >= 0) { // 判断处理带有InvolTr
						isNmcNotConnectUps = true;
					} else { // 不带有InvolTr
						isNmcNotConnectUps = false;
					}
				}
				if (isNmcNotConnectUps) return true;
				
				int len = list.size();
				for(int i = 0; i < len; i++){
					OidItem item = (OidItem)list.get(i);
					String soid = item.toString();
					if(error.indexOf(soid) >= 0){
						LogFileSnmp.getInstance().debug("SnmpPDUChange : need removedErrorOid : 0 :MibVendorRFC1628.mandatoryOids.contains(soid)="
										+ MibVendorRFC1628.mandatoryOids.contains(soid)
										+ " oid=" + soid);
					}
					// Oids in the RFC1628 mandatory set are kept even when the error names them;
					// matching is by substring of the error text.
					if(error.indexOf(soid) >= 0 && !MibVendorRFC1628.mandatoryOids.contains(soid)){
						UDPProtocolOptions option
							= (UDPProtocolOptions)pdu.getProtocolOptions();
						String ip = SnmpMTool.getIp(option);
						LogFileSnmp.getInstance().debug("SnmpPDUChange : removedErrorOid() : 1 :ip=" + ip
								+ " oid=" + soid);
						LogFileSnmp.getInstance().error("SnmpPDUChange : removedErrorOid() : 2 :" + "ip="
								+ ip + " :error=" + error + " oid=" + soid);
						// For Dell units only oids with a new-version suffix are removed, and they
						// do not go to errorlist, so restoreRemovedOid cannot bring them back;
						// true is returned even when nothing was removed.
						if (typeid == ConstMibType.VENDOR_DELL) {
							if (isDellNewVersionOid(soid)) {
								list.remove(i);
							}
						} else {
							list.remove(i);
							errorlist.add(item);
						}
						// Only the first matching oid is handled per reply; returning right after
						// the removal keeps the loop from running on with a stale len.
						return true;
					}
				}
				
				return false;
			}
			else
			{
				// An error-free reply that carries the InvR oid clears the flag.
				if (includeInvoltrOid(pdu)) isNmcNotConnectUps = false; // 设置通信正常
				return false;
			}
		}
		
		private boolean isDellNewVersionOid(String oid) {
			if (oid == null) return false;
			String[] oidSuffix = MibVendorDell.getNewVersionOidSuffix();
			for (int i = 0; i < oidSuffix.length; i++) {
				// The test is greater than 0, so a suffix found at the very start of the oid
				// string does not count.
				if (oid.indexOf(oidSuffix[i]) > 0){
					return true;
				}
			}
			return false;
		}
		
		/**
		 * 恢复第一个匹配的异常oid
		 */
		public boolean restoreRemovedOid(String soid){
			for(int i = 0; i < errorlist.size(); i++){
				OidItem item = (OidItem)errorlist.get(i);
				// Substring match, so a short soid can match a longer stored oid.
				if(item.getOid().toString().contains(soid)){
					list.add(item);
					errorlist.remove(i);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * for test this class
	 */
	public static void main(String[] args) {
		// Builds the RFC1628 vendor's data oids into units with base reqid 1000 and prints how
		// many units result.
		MibVendor vendor = MibVendorFactory.instance().getVendor(ConstMibType.VENDOR_RFC1628);
		SnmpPDUChange change = new SnmpPDUChange(vendor, 1000, vendor.getDataOids());
		System.out.println(change.size());
	}

	public int getReqid() {
		return reqid;
	}

	public boolean isNmcNotConnectUps() {
		return isNmcNotConnectUps;
	}
	
	public void setNmcNotConnectUps(boolean isNmcNotConnectUps) {
		this.isNmcNotConnectUps = isNmcNotConnectUps;
	}
	
	/**
	 * Scans the string form of each variable binding for the vendor's InvR oid; null bindings give
	 * false.
	 */
	private boolean includeInvoltrOid(SnmpPDU pdu){
		String value = null; 
		boolean result = false;
		Collection vars = pdu.getVariableBindings();
		if(vars != null) {
			Iterator its = vars.iterator();
			while (its.hasNext()) {
				SnmpVarBind var = (SnmpVarBind) its.next();
				if ((value = var.toString()) != null &&
						value.indexOf(vendor.getInvROid())!= -1) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
