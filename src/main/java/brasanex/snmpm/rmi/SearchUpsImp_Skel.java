/*
 * Receives a remote call on the server side, decodes its arguments, runs the matching method on a
 * SearchUpsImp and writes any result back. dispatch first resolves the operation. A negative opnum
 * means the caller sent a per-method hash, which is mapped to an index from 0 to 5. A non-negative
 * opnum is accepted only together with the matching interface hash. Each branch releases the input
 * stream before calling the server and opens the result stream only after the call returns, so an
 * exception from the server propagates without a result being written.
 */
package brasanex.snmpm.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

import brasanex.snmpm.api.SearchData;

public final class SearchUpsImp_Skel implements Skeleton {
    /**
     * Method signatures in index order. Entry N here corresponds to case N in dispatch and to
     * opnum N in the stub.
     */
    private static final Operation[] operations;
    /**
     * Callers that use numbered operations must send this same value, or the call is rejected.
     */
    private static final long interfaceHash = -7152083904342303761L;

    public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash)
        throws Exception
    {
        // A negative opnum means the caller identifies the method by its per-method hash rather
        // than by index.
        if (opnum < 0) {
            if (hash == -5027799366435222534L) {
                opnum = 0;
            } else if (hash == -4654104058977036117L) {
                opnum = 1;
            } else if (hash == -8979153623845404840L) {
                opnum = 2;
            } else if (hash == 8699384769878138797L) {
                opnum = 3;
            } else if (hash == -4833655242398369462L) {
                opnum = 4;
            } else if (hash == -5443264073296033528L) {
                opnum = 5;
            } else {
                // An unknown hash rejects the call before any argument is read.
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }

        // The cast throws ClassCastException if the exported object is not a SearchUpsImp.
        SearchUpsImp server = (SearchUpsImp) obj;
        switch (opnum) {
        case 0:
        {
            // readSearchData takes no arguments, so the input stream is released without reading.
            theCall.releaseInputStream();
            brasanex.snmpm.api.SearchData $result = server.readSearchData();
            try {
                // Passing true marks a normal return. The returned copy is then serialized for the
                // caller.
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 1:
        {
            boolean $param_boolean_1;
            try {
                ObjectInput in = theCall.getInputStream();
                // Reading a primitive here mirrors the stub's writeBoolean. A mismatch between
                // primitive and object encoding would desynchronize the stream.
                $param_boolean_1 = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // The finally block releases the input stream even when reading fails.
                theCall.releaseInputStream();
            }
            server.writeCancel($param_boolean_1);
            try {
                // For a void method, only the normal-return header is sent, with no value after
                // it.
                ObjectOutput out = theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 2:
        {
            brasanex.snmpm.api.SearchData $param_SearchData_1;
            try {
                ObjectInput in = theCall.getInputStream();
                // readObject can also throw ClassNotFoundException if SearchData cannot be loaded
                // here. Both kinds of failure surface to the caller as UnmarshalException.
                $param_SearchData_1 = (brasanex.snmpm.api.SearchData) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                theCall.releaseInputStream();
            }
            server.writeComplete($param_SearchData_1);
            try {
                ObjectOutput out = theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 3:
        {
            brasanex.snmpm.api.SearchData $param_SearchData_1;
            try {
                ObjectInput in = theCall.getInputStream();
                $param_SearchData_1 = (brasanex.snmpm.api.SearchData) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                theCall.releaseInputStream();
            }
            server.writeReceiveMes($param_SearchData_1);
            try {
                ObjectOutput out = theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 4:
        {
            brasanex.snmpm.api.SearchData $param_SearchData_1;
            try {
                ObjectInput in = theCall.getInputStream();
                $param_SearchData_1 = (brasanex.snmpm.api.SearchData) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                theCall.releaseInputStream();
            }
            // A false result means the stored state was not complete and nothing was written.
            boolean $result = server.writeSearchData($param_SearchData_1);
            try {
                ObjectOutput out = theCall.getResultStream(true);
                // Written as a primitive, matching the stub's readBoolean.
                out.writeBoolean($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 5:
        {
            brasanex.snmpm.api.SearchData $param_SearchData_1;
            try {
                ObjectInput in = theCall.getInputStream();
                $param_SearchData_1 = (brasanex.snmpm.api.SearchData) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                theCall.releaseInputStream();
            }
            server.writeSendMes($param_SearchData_1);
            try {
                ObjectOutput out = theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        default:
            // Reached only for a non-negative opnum above 5 that passed the interface-hash check.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        // Returns a clone so callers cannot replace entries in the shared static array.
        return (Operation[]) operations.clone();
    }

    static {
        operations = new Operation[] {
            new Operation("brasanex.snmpm.api.SearchData readSearchData()"),
            new Operation("void writeCancel(boolean)"),
            new Operation("void writeComplete(brasanex.snmpm.api.SearchData)"),
            new Operation("void writeReceiveMes(brasanex.snmpm.api.SearchData)"),
            new Operation("boolean writeSearchData(brasanex.snmpm.api.SearchData)"),
            new Operation("void writeSendMes(brasanex.snmpm.api.SearchData)")
        };
    }
}
