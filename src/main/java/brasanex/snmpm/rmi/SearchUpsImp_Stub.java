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
    private static final Operation[] operations = {
        new Operation("brasanex.snmpm.api.SearchData readSearchData()"),
        new Operation("void writeCancel(boolean)"),
        new Operation("void writeComplete(brasanex.snmpm.api.SearchData)"),
        new Operation("void writeReceiveMes(brasanex.snmpm.api.SearchData)"),
        new Operation("boolean writeSearchData(brasanex.snmpm.api.SearchData)"),
        new Operation("void writeSendMes(brasanex.snmpm.api.SearchData)")
    };
    private static final long interfaceHash = -7152083904342303761L;
    private static final long serialVersionUID = 2L;
    private static boolean useNewInvoke;
    private static Method $method_readSearchData_0;
    private static Method $method_writeCancel_1;
    private static Method $method_writeComplete_2;
    private static Method $method_writeReceiveMes_3;
    private static Method $method_writeSearchData_4;
    private static Method $method_writeSendMes_5;
    static Class class$java$rmi$server$RemoteRef;
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    static Class class$_$Ljava$lang$Object;
    static Class class$brasanex$snmpm$rmi$SearchUps;
    static Class class$brasanex$snmpm$api$SearchData;

    public SearchUpsImp_Stub() {
    }

    public SearchUpsImp_Stub(RemoteRef ref) {
        super(ref);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public brasanex.snmpm.api.SearchData readSearchData()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_readSearchData_0, null, -5027799366435222534L);
                return ((brasanex.snmpm.api.SearchData) $result);
            } else {
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 0, interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (brasanex.snmpm.api.SearchData) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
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

    public void writeCancel(boolean $param_boolean_1)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_writeCancel_1, new Object[] {
                    $param_boolean_1 ? Boolean.TRUE : Boolean.FALSE
                }, -4654104058977036117L);
            } else {
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 1, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeBoolean($param_boolean_1);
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
        try {
            // the reflective invoke is only used when RemoteRef offers it
            ((class$java$rmi$server$RemoteRef != null) ? class$java$rmi$server$RemoteRef : (class$java$rmi$server$RemoteRef = SearchUpsImp_Stub.loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] {
                (class$java$rmi$Remote != null) ? class$java$rmi$Remote : (class$java$rmi$Remote = SearchUpsImp_Stub.loadClass("java.rmi.Remote")), (class$java$lang$reflect$Method != null) ? class$java$lang$reflect$Method : (class$java$lang$reflect$Method = SearchUpsImp_Stub.loadClass("java.lang.reflect.Method")), (class$_$Ljava$lang$Object != null) ? class$_$Ljava$lang$Object : (class$_$Ljava$lang$Object = SearchUpsImp_Stub.loadClass("[Ljava.lang.Object;")), Long.TYPE
            });
            SearchUpsImp_Stub.useNewInvoke = true;
            $method_readSearchData_0 = ((class$brasanex$snmpm$rmi$SearchUps != null) ? class$brasanex$snmpm$rmi$SearchUps : (class$brasanex$snmpm$rmi$SearchUps = SearchUpsImp_Stub.loadClass("brasanex.snmpm.rmi.SearchUps"))).getMethod("readSearchData", new Class[0]);
            $method_writeCancel_1 = ((class$brasanex$snmpm$rmi$SearchUps != null) ? class$brasanex$snmpm$rmi$SearchUps : (class$brasanex$snmpm$rmi$SearchUps = SearchUpsImp_Stub.loadClass("brasanex.snmpm.rmi.SearchUps"))).getMethod("writeCancel", new Class[] {
                Boolean.TYPE
            });
            $method_writeComplete_2 = ((class$brasanex$snmpm$rmi$SearchUps != null) ? class$brasanex$snmpm$rmi$SearchUps : (class$brasanex$snmpm$rmi$SearchUps = SearchUpsImp_Stub.loadClass("brasanex.snmpm.rmi.SearchUps"))).getMethod("writeComplete", new Class[] {
                (class$brasanex$snmpm$api$SearchData != null) ? class$brasanex$snmpm$api$SearchData : (class$brasanex$snmpm$api$SearchData = SearchUpsImp_Stub.loadClass("brasanex.snmpm.api.SearchData"))
            });
            $method_writeReceiveMes_3 = ((class$brasanex$snmpm$rmi$SearchUps != null) ? class$brasanex$snmpm$rmi$SearchUps : (class$brasanex$snmpm$rmi$SearchUps = SearchUpsImp_Stub.loadClass("brasanex.snmpm.rmi.SearchUps"))).getMethod("writeReceiveMes", new Class[] {
                (class$brasanex$snmpm$api$SearchData != null) ? class$brasanex$snmpm$api$SearchData : (class$brasanex$snmpm$api$SearchData = SearchUpsImp_Stub.loadClass("brasanex.snmpm.api.SearchData"))
            });
            $method_writeSearchData_4 = ((class$brasanex$snmpm$rmi$SearchUps != null) ? class$brasanex$snmpm$rmi$SearchUps : (class$brasanex$snmpm$rmi$SearchUps = SearchUpsImp_Stub.loadClass("brasanex.snmpm.rmi.SearchUps"))).getMethod("writeSearchData", new Class[] {
                (class$brasanex$snmpm$api$SearchData != null) ? class$brasanex$snmpm$api$SearchData : (class$brasanex$snmpm$api$SearchData = SearchUpsImp_Stub.loadClass("brasanex.snmpm.api.SearchData"))
            });
            $method_writeSendMes_5 = ((class$brasanex$snmpm$rmi$SearchUps != null) ? class$brasanex$snmpm$rmi$SearchUps : (class$brasanex$snmpm$rmi$SearchUps = SearchUpsImp_Stub.loadClass("brasanex.snmpm.rmi.SearchUps"))).getMethod("writeSendMes", new Class[] {
                (class$brasanex$snmpm$api$SearchData != null) ? class$brasanex$snmpm$api$SearchData : (class$brasanex$snmpm$api$SearchData = SearchUpsImp_Stub.loadClass("brasanex.snmpm.api.SearchData"))
            });
        } catch (NoSuchMethodException e) {
            SearchUpsImp_Stub.useNewInvoke = false;
        }
    }
}
