/*
 * Inflates fragment_login as the fragment's view without attaching it to the container, which the
 * fragment manager adds itself; it keeps no state and has no logic of its own.
 */
package soldeto.app.LoginFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import soldeto.app.R;

/**
 * 登录界面，按钮由MainActivity的Click处理
 */
public class LoginFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

}
