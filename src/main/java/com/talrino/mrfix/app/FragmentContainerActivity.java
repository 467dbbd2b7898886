/*
 * Hosts fragments chosen by class inside a FragmentContainerActivity. The static starters put the
 * fragment class name, plus any args, into an Intent and start it from an activity or a fragment;
 * onCreate reads the name back and creates the fragment in android.R.id.content. Other static
 * helpers replace or stack fragments in a given activity's content view, and pop either one
 * back-stack entry or all of them. onBackPressed first offers BACK to the visible fragment when it
 * implements BackPressedListener.
 */
package com.talrino.mrfix.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

public class FragmentContainerActivity extends BaseActivity {
	private static final String TAG = FragmentContainerActivity.class
			.getSimpleName();

	/**
	 * Starts a container activity from fromFragment with no result; -2 is never used because
	 * forResult is false.
	 */
	public static void startFragment(final Fragment fromFragment,
			final Class<? extends Fragment> clazz, final Bundle args) {
		launchFragment(null, fromFragment, clazz, args, false, -2);
	}

	/**
	 * Starts through fromFragment.startActivityForResult, so the result comes back to that
	 * fragment's onActivityResult with requestCode.
	 */
	public static void startFragmentForResult(final Fragment fromFragment,
			final Class<? extends Fragment> clazz, final Bundle args,
			final int requestCode) {
		launchFragment(null, fromFragment, clazz, args, true, requestCode);
	}

	/**
	 * Records the replace on the back stack, so popFragment or BACK brings the previous fragment
	 * back; executePendingTransactions applies the swap before this returns.
	 */
	public static void addFragment(android.support.v4.app.FragmentActivity activity,
			final Fragment fragment, final Bundle args) {
		if (args != null) {
			fragment.setArguments(args);
		}
		android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
		final android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(android.R.id.content, fragment, null);
		transaction.addToBackStack(null);
		transaction.commit();
		manager.executePendingTransactions();
	}

	/**
	 * When activity is non-null it is used and fragment is ignored; otherwise fragment supplies
	 * the host and does the start. args join the intent extras, and onCreate later passes all
	 * extras, including the class-name key, to the fragment as its arguments.
	 */
	private static void launchFragment(android.support.v4.app.FragmentActivity activity,
			final Fragment fragment,
			final Class<? extends Fragment> fragmentClass, final Bundle args,
			final boolean forResult, final int requestCode) {
		final android.support.v4.app.FragmentActivity hostActivity = activity != null ? activity
				: fragment.getActivity();
		final Intent intent = new Intent(hostActivity, FragmentContainerActivity.class);
		intent.putExtra("EXTRA_FRAGMENT_CLASSNAME", fragmentClass.getName());
		if (args != null) {
			intent.putExtras(args);
		}
		if (activity != null) {
			if (forResult) {
				activity.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivity(intent);
			}
		} else {
			if (forResult) {
				fragment.startActivityForResult(intent, requestCode);
			} else {
				fragment.startActivity(intent);
			}
		}
	}

	/**
	 * 
	 * Start new activity with a fragment
	 * 
	 * @param activity
	 *            activity which start the activity
	 * @param fragmentClazz
	 *            fragment class name
	 */
	public static void startFragmentActivity(final android.support.v4.app.FragmentActivity activity,
			final Class<? extends Fragment> fragmentClazz) {
		launchFragment(activity, null, fragmentClazz, null, false, -2);
	}

	/**
	 * replace the content of the activity with a new fragment
	 * 
	 * @param activity
	 *            activity which hosts the fragment
	 * @param fragmentClazz
	 *            fragment class name
	 * @param args
	 *            fragment arguments
	 */
	public static void startFragmentWithArgs(
			final android.support.v4.app.FragmentActivity activity,
			final Class<? extends Fragment> fragmentClazz, final Bundle args) {
		// Goes through replaceFragment, which does not add the transaction to the back stack, so
		// popFragment cannot undo it.
		final Fragment fragment = Fragment.instantiate(activity,
				fragmentClazz.getName());
		replaceFragment(activity, fragment, args);
	}

	/**
	 * isFirst picks a plain replace for the root fragment and a back-stacked replace for every
	 * later one. Null args become an empty Bundle, so every fragment created here has arguments.
	 */
	private void addFragmentByName(String fragmentClassName, Bundle args,
			boolean isFirst) {
		final Fragment fragment = Fragment.instantiate(FragmentContainerActivity.this,
				fragmentClassName);
		if (args == null) {
			args = new Bundle();
		}
		if (isFirst)
			FragmentContainerActivity.replaceFragment(FragmentContainerActivity.this,
					fragment, args);
		else
			FragmentContainerActivity.addFragment(FragmentContainerActivity.this, fragment,
					args);
	}

	/**
	 * Returns false and changes nothing when manager.getBackStackEntryCount() is zero or less.
	 */
	public static boolean popFragment(android.support.v4.app.FragmentActivity activity) {
		final android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
		final int count = manager.getBackStackEntryCount();
		// popBackStack is asynchronous, so the fragment change happens after this method returns.
		if (count > 0) {
			manager.popBackStack();
			return true;
		} else {
			System.err.println("popFragment failed, count : " + count);
			return false;
		}
	}

	private static void replaceFragment(android.support.v4.app.FragmentActivity activity,
			final Fragment fragment, final Bundle args) {
		if (args != null) {
			fragment.setArguments(args);
		}
		android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
		final android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(android.R.id.content, fragment, null);
		transaction.commit();
		manager.executePendingTransactions();
	}

	/**
	 * Uses addFragment, so the new fragment is back-stacked and BACK returns to the previous one.
	 */
	public static void replaceFragmentByClass(final android.support.v4.app.FragmentActivity activity,
			final Class<? extends Fragment> clazz, final Bundle args) {
		final Fragment fragment = Fragment.instantiate(activity, clazz.getName());
		FragmentContainerActivity.addFragment(activity, fragment, args);
	}

	/**
	 * Returns false and changes nothing when manager.getBackStackEntryCount() is zero or less.
	 */
	public static boolean popFragmentToRoot(final android.support.v4.app.FragmentActivity activity) {
		final android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
		final int count = manager.getBackStackEntryCount();
		if (count > 0) {
			// Pops every entry from index 0 on. With three back-stacked steps, all three are
			// undone and the fragment shown before them comes back.
			manager.popBackStack(manager.getBackStackEntryAt(0).getId(), android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return true;
		} else {
			System.err.println("popFragment failed, count : " + count
					+ ", index : " + 0);
			return false;
		}
	}

	/**
	 * Takes the user back from the steps added over the first fragment to that fragment.
	 */
	public static void close(final android.support.v4.app.FragmentActivity activity) {
		popFragmentToRoot(activity);
	}

	@Override
	public void onBackPressed() {
		// The fragment in android.R.id.content is the one the last replace put there, which is the
		// one on screen.
		final Fragment fragment = getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		final BackPressedListener backPressedListener = (fragment instanceof BackPressedListener) ? (BackPressedListener) fragment
				: null;
		if (backPressedListener == null) {
			System.out
					.println(TAG
							+ ".onBackPressed() : current showing fragment is not BackPressedListener.");
			super.onBackPressed();
		} else {
			// A true result consumes BACK; false falls through to super.onBackPressed.
			if (!backPressedListener.handleBackPressed()) {
				System.out
						.println(TAG
								+ ".onBackPressed() : fragment not handled BACK event, super.onBackPressed() handle it.");
				super.onBackPressed();
			} else {
				System.err
						.println(TAG
								+ ".onBackPressed() : fragment handled BACK event, do nothing.");
			}
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fragments are created only on first creation, so state restored by the FragmentManager
		// is not added a second time.
		if (savedInstanceState == null) {
			final FrameLayout layout = new FrameLayout(this);
			setContentView(layout);
			final String fragmentClassName = getIntent().getStringExtra(
					"EXTRA_FRAGMENT_CLASSNAME");
			// A single class name takes priority. Otherwise the names in the list are added in
			// order, the first as root and the rest back-stacked, each paired with the Bundle at
			// the same index when an arguments list exists.
			if (fragmentClassName != null) {
				addFragmentByName(fragmentClassName,
						getIntent().getExtras(), true);
			} else {
				final String[] fragmentClassNameList = getIntent()
						.getStringArrayExtra("EXTRA_FRAGMENT_CLASSNAME_LIST");
				final Parcelable[] argsList = getIntent().getParcelableArrayExtra(
						"EXTRA_FRAGMENT_ARGUMENTS_LIST");
				final int count = fragmentClassNameList.length;
				for (int i = 0; i < count; i++) {
					addFragmentByName(fragmentClassNameList[i],
							argsList == null ? null : (Bundle) argsList[i],
							(i == 0));
				}
			}
		}
	}

}
