package com.selrarix.oilthai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public final class EmergencyActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView tv_title = findViewById(R.id.toolbar_title);
        // accessors forwards to MyApplication's static fields, so this reads whatever values are
        // stored at this moment.
        MyApplication.AppServices accessors = MyApplication.accessors;
        tv_title.setTypeface(accessors.getTypeface());

        errorView = findViewById(R.id.textError);
        // findViewById returns null when the inflated layout has no textError view, so the text is
        // set only if that view exists.
        if (errorView != null) {
            errorView.setText(accessors.getErrorMessage());
        }
        if (errorView != null) {
            errorView.setTypeface(accessors.getTypeface());
        }

        LinearLayout linearLayoutLoading = findViewById(R.id.layout_loading);
        linearLayoutLoading.setOnClickListener(this);
        TextView tv_title_loading = findViewById(R.id.txt_loading);
        tv_title_loading.setTypeface(accessors.getTypeface());
        errorView = findViewById(R.id.textError);
        if (errorView != null) {
            errorView.setTypeface(accessors.getTypeface());
        }

        linearLayoutLoading.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_loading) {
            // The domain is read at tap time, so a later change applies without recreating the
            // screen; startActivity throws ActivityNotFoundException if no installed app handles
            // ACTION_VIEW for the URI.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + MyApplication.accessors.getDomain())));
        }
    }
}
