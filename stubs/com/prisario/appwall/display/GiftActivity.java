// Stand-in for the maker's app wall library (not served): the wall screen, an activity that hosts
// the app's gift wall fragment (PrinoLiaFragment).
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.prinolia.PrinoLiaFragment;

public class GiftActivity extends FragmentActivity {

    /** flags are added to the intent; a context that is not an activity also gets a new task. */
    public static void open(Context context, int flags) {
        Intent intent = new Intent(context, GiftActivity.class);
        intent.addFlags(context instanceof Activity ? flags : flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrinoLiaFragment()).commit();
        }
    }
}
