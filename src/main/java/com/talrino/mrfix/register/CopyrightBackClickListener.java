/*
 * Click handler for RegisterCopyrightFragment's back text; it holds the fragment and calls its
 * finishActivity on click.
 */
package com.talrino.mrfix.register;

import android.view.View;

/**
 * The back text closes the whole hosting activity, not just this fragment.
 */
final class CopyrightBackClickListener
	implements android.view.View.OnClickListener
{

	CopyrightBackClickListener(RegisterCopyrightFragment copyrightFragment)
	{
		fragment = copyrightFragment;
	}

	@Override
	public final void onClick(View view)
	{
		fragment.finishActivity();
	}

	final RegisterCopyrightFragment fragment;
}
