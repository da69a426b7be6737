// Stand-in for Flutter's fragment (io.flutter, not served): shows the delegate's FlutterView.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FlutterFragment extends Fragment {
    private final FlutterActivityAndFragmentDelegate delegate = new FlutterActivityAndFragmentDelegate();

    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    public String getInitialRoute() {
        Bundle args = getArguments();
        return args != null ? args.getString("initial_route", "/") : "/";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return delegate.onCreateView(requireContext(), getInitialRoute());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        delegate.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate.onDetach();
    }

    /**
     * Only the initial route can be set here, while Flutter's builder also takes the entry point,
     * bundle path and render and transparency modes.
     */
    public static class NewEngineFragmentBuilder {
        private String initialRoute = "/";

        public NewEngineFragmentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString("initial_route", initialRoute);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
