/*
 * Inflates fragment_user_greenment and fills its user_lv list with a UserXieyiAdapter built on the
 * host activity; the list is kept in lv.
 */
package soldeto.app.LoginFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import soldeto.app.R;
import soldeto.app.adapter.UserXieyiAdapter;

/**
 * 用户协议界面，同意/拒绝按钮由MainActivity的Click处理
 */
public class UserGreenmentFragment extends Fragment {

	private ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_greenment,
				container, false);
		lv = (ListView) view.findViewById(R.id.user_lv);
		// getActivity() returns the host here because onCreateView only runs while the fragment is
		// attached.
		lv.setAdapter(new UserXieyiAdapter(getActivity()));
		return view;
	}

}
