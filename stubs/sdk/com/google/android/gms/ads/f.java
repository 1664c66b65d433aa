/*
 * Stand-in for the ad SDK's ad request (not served by any registry here): the test devices and
 * the network extras bundles that its builder is given.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class f
{
	private final List<String> m_TestDevices;
	private final Map<String, Bundle> m_Extras;

	private f(a builder)
	{
		m_TestDevices = builder.m_TestDevices;
		m_Extras = builder.m_Extras;
	}

	@Override
	public String toString()
	{
		return "test devices " + m_TestDevices + ", extras " + m_Extras;
	}

	public static final class a
	{
		private final List<String> m_TestDevices = new ArrayList<String>();
		private final Map<String, Bundle> m_Extras = new HashMap<String, Bundle>();

		/** Adds a test device. */
		public a c(String deviceId)
		{
			m_TestDevices.add(deviceId);
			return this;
		}

		/** Adds the extras bundle for an adapter class. */
		public a b(Class<?> adapter, Bundle extras)
		{
			m_Extras.put(adapter.getSimpleName(), extras);
			return this;
		}

		/** Builds the request. */
		public f d()
		{
			return new f(this);
		}
	}
}
