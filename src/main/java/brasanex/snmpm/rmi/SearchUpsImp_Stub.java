/*
 * Client-side proxy for SearchUps: each method sends its arguments to the remote object and
 * returns the reply. The wire protocol is chosen once, in the static initializer. If RemoteRef
 * offers the four-argument reflective invoke, calls pass a Method and its per-method hash.
 * Otherwise each call opens a numbered RemoteCall, writes its own arguments and reads any result.
 * The index and hash each method uses must match the skeleton's dispatch. All methods handle
 * failures the same way: runtime and remote exceptions pass through unchanged, and any other
 * exception becomes UnexpectedException.
 */
package brasanex.snmpm.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import brasanex.snmpm.api.SearchData;

public final class SearchUpsImp_Stub
    extends RemoteStub
    implements SearchUps, Remote
{
    /**
     * The position in this array is the opnum passed to newCall. Its order must stay aligned with
     * the skeleton's array.
     */
    private static final Operation[] operations = {
        new Operation("brasanex.snmpm.api.SearchData readSearchData()"),
        new Operation("void writeCancel(boolean)"),
        new Operation("void writeComplete(brasanex.snmpm.api.SearchData)"),
        new Operation("void writeReceiveMes(brasanex.snmpm.api.SearchData)"),
        new Operation("boolean writeSearchData(brasanex.snmpm.api.SearchData)"),
        new Operation("void writeSendMes(brasanex.snmpm.api.SearchData)")
    };
    /**
     * Sent with every numbered call. The skeleton rejects the call when this value differs from
     * its own.
     */
    private static final long interfaceHash = -7152083904342303761L;
    private static final long serialVersionUID = 2L;
    /**
     * Set only by the static initializer. When it is false, the Method fields are not used and
     * every call takes the numbered path.
     */
    private static boolean useNewInvoke;
    private static Method $method_readSearchData_0;
    private static Method $method_writeCancel_1;
    private static Method $method_writeComplete_2;
    private static Method $method_writeReceiveMes_3;
    private static Method $method_writeSearchData_4;
    private static Method $method_writeSendMes_5;

    public SearchUpsImp_Stub() {
    }

    public SearchUpsImp_Stub(RemoteRef ref) {
        super(ref);
    }

    public brasanex.snmpm.api.SearchData readSearchData()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                // On the reflective path, the argument array is null because the method takes
                // none. The long value lets the server map the call to its case 0.
                Object $result = ref.invoke(this, $method_readSearchData_0, null, -5027799366435222534L);
                return ((brasanex.snmpm.api.SearchData) $result);
            } else {
                // On the numbered path, 0 is readSearchData's position in operations.
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 0, interfaceHash);
                // There are no arguments to write, so the call is sent at once.
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (brasanex.snmpm.api.SearchData) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    // done releases the call whether the read succeeds or fails.
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            // Unchecked exceptions and RemoteException are rethrown as they are, so callers see
            // the declared types.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception is wrapped, because the method declares only
            // RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void writeCancel(boolean $param_boolean_1)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                // The boolean is boxed because the reflective invoke takes an Object array.
                ref.invoke(this, $method_writeCancel_1, new Object[] {
                    $param_boolean_1 ? Boolean.TRUE : Boolean.FALSE
                }, -4654104058977036117L);
            } else {
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 1, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Written as a primitive; the skeleton's case 1 reads it back with
                    // readBoolean.
                    out.writeBoolean($param_boolean_1);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // A void call has no result to read, so the call is released straight after
                // invoke.
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void writeComplete(brasanex.snmpm.api.SearchData $param_SearchData_1)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_writeComplete_2, new Object[] {
                    $param_SearchData_1
                }, -8979153623845404840L);
            } else {
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 2, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The SearchData is serialized, so the server works on its own copy, and later
                    // changes there do not reach this object.
                    out.writeObject($param_SearchData_1);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void writeReceiveMes(brasanex.snmpm.api.SearchData $param_SearchData_1)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_writeReceiveMes_3, new Object[] {
                    $param_SearchData_1
                }, 8699384769878138797L);
            } else {
                // 3 is writeReceiveMes's position in operations.
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 3, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject($param_SearchData_1);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public boolean writeSearchData(brasanex.snmpm.api.SearchData $param_SearchData_1)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_writeSearchData_4, new Object[] {
                    $param_SearchData_1
                }, -4833655242398369462L);
                // On the reflective path, the boolean result arrives boxed and is unboxed here.
                return ((java.lang.Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 4, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject($param_SearchData_1);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // Mirrors the skeleton's writeBoolean. False means the server refused the
                    // write because its stored search was not complete.
                    return in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void writeSendMes(brasanex.snmpm.api.SearchData $param_SearchData_1)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_writeSendMes_5, new Object[] {
                    $param_SearchData_1
                }, -5443264073296033528L);
            } else {
                // 5 is writeSendMes's position in operations.
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 5, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject($param_SearchData_1);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    static {
        // Lookup of the reflective invoke throws NoSuchMethodException when RemoteRef lacks that
        // signature, which sends control to the catch block.
        try {
            // the reflective invoke is only used when RemoteRef offers it
            RemoteRef.class.getMethod("invoke", new Class[] {
                Remote.class, Method.class, Object[].class, Long.TYPE
            });
            // Set before the Method lookups. If any lookup below fails, the catch block resets it
            // to false.
            SearchUpsImp_Stub.useNewInvoke = true;
            // Method objects are taken from the SearchUps interface, matching the per-method
            // hashes passed with them.
            $method_readSearchData_0 = SearchUps.class.getMethod("readSearchData", new Class[0]);
            $method_writeCancel_1 = SearchUps.class.getMethod("writeCancel", new Class[] {
                Boolean.TYPE
            });
            $method_writeComplete_2 = SearchUps.class.getMethod("writeComplete", new Class[] {
                SearchData.class
            });
            $method_writeReceiveMes_3 = SearchUps.class.getMethod("writeReceiveMes", new Class[] {
                SearchData.class
            });
            $method_writeSearchData_4 = SearchUps.class.getMethod("writeSearchData", new Class[] {
                SearchData.class
            });
            $method_writeSendMes_5 = SearchUps.class.getMethod("writeSendMes", new Class[] {
                SearchData.class
            });
        } catch (NoSuchMethodException e) {
            // Falls back to numbered calls. On that path the Method fields are never read.
            SearchUpsImp_Stub.useNewInvoke = false;
        }
    }
}
