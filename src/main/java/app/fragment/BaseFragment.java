/*
 * Shared Fragment base whose onDestroy override only calls the framework's.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
