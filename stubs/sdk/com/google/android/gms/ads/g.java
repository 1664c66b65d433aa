/*
 * Stand-in for the ad SDK's banner size (not served by any registry here): an anchored banner
 * for a width, 50 dp high, 90 dp from 728 dp wide.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class g
{
	private final int m_Width;
	private final int m_Height;

	private g(int width, int height)
	{
		m_Width = width;
		m_Height = height;
	}

	/** The anchored banner size for a screen widthDp wide. */
	public static g a(Context context, int widthDp)
	{
		return new g(widthDp, widthDp >= 728 ? 90 : 50);
	}

	/** Width in dp. */
	public int d()
	{
		return m_Width;
	}

	/** Height in dp. */
	public int b()
	{
		return m_Height;
	}

	/** Width in pixels for the context's density. */
	public int e(Context context)
	{
		return Math.round(m_Width * context.getResources().getDisplayMetrics().density);
	}

	/** Height in pixels for the context's density. */
	public int c(Context context)
	{
		return Math.round(m_Height * context.getResources().getDisplayMetrics().density);
	}
}
