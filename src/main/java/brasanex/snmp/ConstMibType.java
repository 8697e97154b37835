/*
 * Integer codes, one through four, telling the MIB vendor families apart.
 */
package brasanex.snmp;

public interface ConstMibType
{
    Integer VENDOR_DELL = new Integer(1);
    Integer VENDOR_EATON = new Integer(2);
    Integer VENDOR_BRASANEX = new Integer(3);
    Integer VENDOR_RFC1628 = new Integer(4);
}
