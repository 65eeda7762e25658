/*
 * Serves as a base binder stub: it registers itself under a descriptor, checks the interface token
 * on user transactions and passes them to an overridable handler, while system codes reach Binder
 * first and fall through to the handler if unhandled.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa extends Binder implements IInterface {

   private static zac zaa;


   protected zaa(String descriptor) {
      this.attachInterface(this, descriptor);
   }

   public IBinder asBinder() {
      return this;
   }

   /**
    * Default reports every code as unhandled, so subclasses override it to read data and write
    * reply.
    */
   protected boolean zaa(int code, Parcel data, Parcel reply, int flags) {
      return false;
   }

   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes up to 0x00ffffff are user transactions; higher ones go to the system handler.
      boolean isUserCode = code <= IBinder.LAST_CALL_TRANSACTION;
      boolean handled = false;
      if(isUserCode) {
         // Rejects a parcel whose interface token differs from this descriptor before any subclass
         // reads it.
         data.enforceInterface(this.getInterfaceDescriptor());
      } else {
         handled = super.onTransact(code, data, reply, flags);
      }

      return handled?true:this.zaa(code, data, reply, flags);
   }

}
