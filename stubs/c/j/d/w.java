// Stands in for androidx.fragment.app.Fragment under its R8 name c.j.d.w. It extends the real-named
// stand-in and maps the short names the app uses onto the framework members: T = onCreateView,
// m() = getContext, j() = getActivity, A() = getResources, L = onActivityResult, P / o0 = the
// fragment's layout inflater.
package c.j.d;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class w extends androidx.fragment.app.Fragment {
    // mLayoutInflater: set when the view is created or by o0
    public LayoutInflater P;

    public w() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        P = inflater;
        return T(inflater, container, savedInstanceState);
    }

    // onCreateView(LayoutInflater, ViewGroup, Bundle)
    public View T(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    // getContext()
    public Context m() {
        return getContext();
    }

    // getActivity()
    public a0 j() {
        return (a0) getActivity();
    }

    // getResources()
    public Resources A() {
        return getResources();
    }

    // performGetLayoutInflater(Bundle)
    public LayoutInflater o0(Bundle savedInstanceState) {
        P = onGetLayoutInflater(savedInstanceState);
        return P;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L(requestCode, resultCode, data);
    }

    // onActivityResult(int, int, Intent)
    public void L(int requestCode, int resultCode, Intent data) {
    }
}
