/*
 * Checks a Binder base class through a subclass that doubles an int. transact reads the interface
 * token and compares it with the descriptor given to the constructor. On a match it hands the call
 * to the overridden zaa method, and the reply carries the result. A call with another descriptor
 * leaves a SecurityException in the reply, and an unknown code makes transact return false.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User transactions are checked against the interface descriptor, then dispatched. */
@RunWith(RobolectricTestRunner.class)
public class ZaaTest {
	static class Doubler extends zaa {
		Doubler() { super("test.IDoubler"); }

		@Override
		protected boolean zaa(int code, Parcel data, Parcel reply, int flags) {
			// Returning false for any other code makes transact report the call as not handled,
			// which the second test checks with code 2.
			if (code != 1) return false;
			reply.writeInt(data.readInt() * 2);
			return true;
		}
	}

	static Parcel call(String descriptor, int value) {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		data.writeInt(value);
		// Rewinds so that reading starts at the interface token; without this the check would read
		// past the written data.
		data.setDataPosition(0);
		return data;
	}

	@Test
	public void transactionAnsweredAfterDescriptorCheck() throws Exception {
		Doubler binder = new Doubler();
		Parcel reply = Parcel.obtain();
		// 21 goes in and 21 * 2 = 42 comes back, read once the reply is rewound.
		assertTrue(binder.transact(1, call("test.IDoubler", 21), reply, 0));
		reply.setDataPosition(0);
		assertEquals(42, reply.readInt());
	}

	@Test
	public void wrongDescriptorRejectedAndUnknownCodeDeclined() throws Exception {
		Doubler binder = new Doubler();
		assertFalse(binder.transact(2, call("test.IDoubler", 1), Parcel.obtain(), 0));
		Parcel reply = Parcel.obtain();
		binder.transact(1, call("other.IFoo", 21), reply, 0);
		// transact itself does not throw on the wrong descriptor, or the line above would fail;
		// the exception is written into the reply, and readException raises it.
		assertThrows(SecurityException.class, reply::readException);
	}
}
