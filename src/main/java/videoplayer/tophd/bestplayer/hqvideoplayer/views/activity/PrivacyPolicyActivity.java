/*
 * Privacy screen with two tappable text views, each opening a fixed public policy page through an
 * ACTION_VIEW intent. Each launch is wrapped in try/catch, so a device with no app that can open
 * web links prints the error instead of crashing.
 */
package videoplayer.tophd.bestplayer.hqvideoplayer.views.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import videoplayer.tophd.bestplayer.hqvideoplayer.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    private TextView tvplayservies,tvadmob;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Both IDs must exist in activity_privacy_policy; otherwise findViewById returns null and
        // setting the click listeners below throws.
        tvplayservies = findViewById(R.id.tvGPS);
        tvadmob = findViewById(R.id.tvad);

        tvplayservies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    String strUrl = "https://policies.google.com/privacy";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(strUrl));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvadmob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String strUrl = "https://support.google.com/admob/answer/6128543?hl=en";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(strUrl));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
