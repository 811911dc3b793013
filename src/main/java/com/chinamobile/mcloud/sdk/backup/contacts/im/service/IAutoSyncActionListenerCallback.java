/*
 * Binder interface for passing auto-sync callbacks between processes: sync results, progress, auth
 * session steps, errors and raw response text, plus a version query. On the receiving side,
 * Stub.onTransact reads each call's arguments from a Parcel by transaction code and calls the
 * matching method. On the sending side, Proxy writes the same arguments in the same order and
 * calls transact on the remote binder. asInterface chooses between the local object and a Proxy,
 * and a default implementation set once through setDefaultImpl takes over when the remote does not
 * handle a code.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAutoSyncActionListenerCallback extends IInterface {
    /**
     * Interface token written first by every Proxy call and checked by enforceInterface in Stub;
     * both ends must use this exact string or the call is rejected.
     */
    java.lang.String DESCRIPTOR = "com.chinamobile.mcloud.sdk.backup.contacts.im.service.IAutoSyncActionListenerCallback";

    /**
     * The boolean travels as an int, since the Proxy writes 1 or 0 for it.
     */
    void onSync(int type, boolean success) throws RemoteException;

    void onExecuting(int type) throws RemoteException;

    /**
     * Three ints sent in the order count, total, status; Stub reads them in that same order.
     */
    void onProgress(int count, int total, int status) throws RemoteException;

    void onPreExecuteAuthSession() throws RemoteException;

    void onThrowException(int type) throws RemoteException;

    void onAuthSession(boolean reSession) throws RemoteException;

    void isRuning() throws RemoteException;

    void httpResponseText(String body) throws RemoteException;

    void onDeliverError(int code, int userCode, String body) throws RemoteException;

    /**
     * The only method with a result: the remote writes it after the no-exception header, and the
     * Proxy reads it back after readException.
     */
    int getVersion() throws RemoteException;

    abstract class Stub extends Binder implements IAutoSyncActionListenerCallback {
        /**
         * Codes for each method, starting at 1, the first code Binder leaves for user calls.
         * Sender and receiver must agree on every number, so renumbering breaks calls between
         * builds that differ.
         */
        static final int TRANSACTION_onSync = 1;
        static final int TRANSACTION_onExecuting = 2;
        static final int TRANSACTION_onProgress = 3;
        static final int TRANSACTION_onPreExecuteAuthSession = 4;
        static final int TRANSACTION_onThrowException = 5;
        static final int TRANSACTION_onAuthSession = 6;
        static final int TRANSACTION_isRuning = 7;
        static final int TRANSACTION_httpResponseText = 8;
        static final int TRANSACTION_onDeliverError = 9;
        static final int TRANSACTION_getVersion = 10;

        /**
         * attachInterface links this object with DESCRIPTOR, so queryLocalInterface on it returns
         * the object itself and in-process callers skip parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. A binder from this process that carries the descriptor is cast
         * and returned directly; any other binder is wrapped in a new Proxy that forwards calls
         * through transact.
         */
        public static IAutoSyncActionListenerCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAutoSyncActionListenerCallback))) {
                return ((IAutoSyncActionListenerCallback) iin);
            }
            return new IAutoSyncActionListenerCallback.Stub.Proxy(obj);
        }

        /**
         * Returns whatever setDefaultImpl stored, or null if it was never set.
         */
        public static IAutoSyncActionListenerCallback getDefaultImpl() {
            return IAutoSyncActionListenerCallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * The default lives in a static field of Proxy, so every proxy in the process shares it. A
         * call after one has succeeded throws IllegalStateException; passing null leaves it unset
         * and returns false.
         */
        public static boolean setDefaultImpl(IAutoSyncActionListenerCallback impl) {
            if (IAutoSyncActionListenerCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IAutoSyncActionListenerCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's descriptor query by writing DESCRIPTOR, without checking a
                // token because none is sent for this code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onSync: {
                    // Reads the token the Proxy wrote first and throws SecurityException if it is
                    // not DESCRIPTOR, so a parcel meant for another interface is never decoded.
                    data.enforceInterface(DESCRIPTOR);
                    int type;
                    type = data.readInt();
                    boolean success;
                    // Any nonzero int counts as true; the Proxy sends 1 for true and 0 for false.
                    success = (0 != data.readInt());
                    this.onSync(type, success);
                    // Writes the no-exception header that the Proxy's readException expects at the
                    // start of the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onExecuting: {
                    data.enforceInterface(DESCRIPTOR);
                    int type;
                    type = data.readInt();
                    this.onExecuting(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match the Proxy's writes: count, total, status.
                    int count = data.readInt();
                    int total = data.readInt();
                    int status = data.readInt();
                    this.onProgress(count, total, status);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPreExecuteAuthSession: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPreExecuteAuthSession();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onThrowException: {
                    data.enforceInterface(DESCRIPTOR);
                    int type;
                    type = data.readInt();
                    this.onThrowException(type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAuthSession: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean reSession;
                    reSession = (0 != data.readInt());
                    this.onAuthSession(reSession);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRuning: {
                    data.enforceInterface(DESCRIPTOR);
                    this.isRuning();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_httpResponseText: {
                    data.enforceInterface(DESCRIPTOR);
                    String body;
                    // readString returns null when the sender wrote a null string, so
                    // implementations may receive null here.
                    body = data.readString();
                    this.httpResponseText(body);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeliverError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints then a string, matching the write order in the Proxy's
                    // onDeliverError.
                    int errorCode = data.readInt();
                    int userCode = data.readInt();
                    String body = data.readString();
                    this.onDeliverError(errorCode, userCode, body);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int version = this.getVersion();
                    reply.writeNoException();
                    // The version follows the no-exception header, matching the Proxy's
                    // readException then readInt.
                    reply.writeInt(version);
                    return true;
                }
                default: {
                    // Codes not listed go to Binder.onTransact, which handles system codes and
                    // returns false for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the binder, so the object handed to other processes is this
            // instance.
            return this;
        }

        /**
         * Client-side forwarder for a remote implementation: each method packs its arguments,
         * sends them with a blocking transact call and unpacks the reply.
         */
        private static class Proxy implements IAutoSyncActionListenerCallback {
            /**
             * Process-wide fallback set by Stub.setDefaultImpl and used when the remote side
             * reports a code as unhandled.
             */
            public static IAutoSyncActionListenerCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSync(int type, boolean success) throws RemoteException {
                // Parcels come from a shared pool and are returned in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(((success) ? (1) : (0)));
                    // Flags 0 makes a blocking call that waits for the reply. A false status means
                    // the remote did not handle this code; if a default implementation is set, the
                    // call goes to it and the reply is not read.
                    boolean _status = mRemote.transact(IAutoSyncActionListenerCallback.Stub.TRANSACTION_onSync, _data, _reply, 0);
                    if ((!_status && (IAutoSyncActionListenerCallback.Stub.getDefaultImpl() != null))) {
                        IAutoSyncActionListenerCallback.Stub.getDefaultImpl().onSync(type, success);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply; a normal reply
                    // just has its header consumed.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onExecuting(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single int is the type that Stub passes on to onExecuting.
                    _data.writeInt(type);
                    boolean _status = mRemote.transact(IAutoSyncActionListenerCallback.Stub.TRANSACTION_onExecuting, _data, _reply, 0);
                    if ((!_status && (IAutoSyncActionListenerCallback.Stub.getDefaultImpl() != null))) {
                        IAutoSyncActionListenerCallback.Stub.getDefaultImpl().onExecuting(type);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgress(int count, int total, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order Stub reads them: count, total, status.
                    _data.writeInt(count);
                    _data.writeInt(total);
                    _data.writeInt(status);
                    boolean _status = mRemote.transact(IAutoSyncActionListenerCallback.Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    if ((!_status && (IAutoSyncActionListenerCallback.Stub.getDefaultImpl() != null))) {
                        IAutoSyncActionListenerCallback.Stub.getDefaultImpl().onProgress(count, total, status);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPreExecuteAuthSession() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // No arguments: the parcel holds only the interface token.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(IAutoSyncActionListenerCallback.Stub.TRANSACTION_onPreExecuteAuthSession, _data, _reply, 0);
                    if ((!_status && (IAutoSyncActionListenerCallback.Stub.getDefaultImpl() != null))) {
                        IAutoSyncActionListenerCallback.Stub.getDefaultImpl().onPreExecuteAuthSession();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onThrowException(int userCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single int sent here is what Stub passes to onThrowException as its type
                    // parameter.
                    _data.writeInt(userCode);
                    boolean _status = mRemote.transact(IAutoSyncActionListenerCallback.Stub.TRANSACTION_onThrowException, _data, _reply, 0);
                    if ((!_status && (IAutoSyncActionListenerCallback.Stub.getDefaultImpl() != null))) {
                        IAutoSyncActionListenerCallback.Stub.getDefaultImpl().onThrowException(userCode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAuthSession(boolean reSession) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0; Stub turns any nonzero value back into true.
                    _data.writeInt(((reSession) ? (1) : (0)));
                    boolean _status = mRemote.transact(IAutoSyncActionListenerCallback.Stub.TRANSACTION_onAuthSession, _data, _reply, 0);
                    if ((!_status && (IAutoSyncActionListenerCallback.Stub.getDefaultImpl() != null))) {
                        IAutoSyncActionListenerCallback.Stub.getDefaultImpl().onAuthSession(reSession);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void isRuning() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token and expects nothing back beyond the exception header.
                    boolean _status = mRemote.transact(IAutoSyncActionListenerCallback.Stub.TRANSACTION_isRuning, _data, _reply, 0);
                    if ((!_status && (IAutoSyncActionListenerCallback.Stub.getDefaultImpl() != null))) {
                        IAutoSyncActionListenerCallback.Stub.getDefaultImpl().isRuning();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void httpResponseText(String body) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, which Stub reads back as null.
                    _data.writeString(body);
                    boolean _status = mRemote.transact(IAutoSyncActionListenerCallback.Stub.TRANSACTION_httpResponseText, _data, _reply, 0);
                    if ((!_status && (IAutoSyncActionListenerCallback.Stub.getDefaultImpl() != null))) {
                        IAutoSyncActionListenerCallback.Stub.getDefaultImpl().httpResponseText(body);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeliverError(int code, int userCode, String body) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as code, userCode, body, the order Stub reads them in.
                    _data.writeInt(code);
                    _data.writeInt(userCode);
                    _data.writeString(body);
                    boolean _status = mRemote.transact(IAutoSyncActionListenerCallback.Stub.TRANSACTION_onDeliverError, _data, _reply, 0);
                    if ((!_status && (IAutoSyncActionListenerCallback.Stub.getDefaultImpl() != null))) {
                        IAutoSyncActionListenerCallback.Stub.getDefaultImpl().onDeliverError(code, userCode, body);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(IAutoSyncActionListenerCallback.Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    if ((!_status && (IAutoSyncActionListenerCallback.Stub.getDefaultImpl() != null))) {
                        // When the remote does not handle the code, the version comes from the
                        // default implementation instead of the reply.
                        return IAutoSyncActionListenerCallback.Stub.getDefaultImpl().getVersion();
                    }
                    _reply.readException();
                    // The reply holds the exception header followed by the int the Stub wrote.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation whose methods do nothing: asBinder returns null and getVersion returns 0. It
     * can be handed to setDefaultImpl as the fallback.
     */
    class Default implements IAutoSyncActionListenerCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onSync(int type, boolean success) throws RemoteException {

        }

        @Override
        public void onExecuting(int type) throws RemoteException {

        }

        @Override
        public void onProgress(int count, int total, int status) throws RemoteException {

        }

        @Override
        public void onPreExecuteAuthSession() throws RemoteException {

        }

        @Override
        public void onThrowException(int userCode) throws RemoteException {

        }

        @Override
        public void onAuthSession(boolean reSession) throws RemoteException {

        }

        @Override
        public void isRuning() throws RemoteException {

        }

        @Override
        public void httpResponseText(String body) throws RemoteException {

        }

        @Override
        public void onDeliverError(int code, int userCode, String body) throws RemoteException {

        }

        @Override
        public int getVersion() throws RemoteException {
            // Callers get 0 from this implementation, including through a Proxy when it is the
            // installed default.
            return 0;
        }

    }
}
