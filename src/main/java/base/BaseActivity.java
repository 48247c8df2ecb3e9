package base;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's settings screens: an AppCompatActivity, for its action bar. */
public class BaseActivity extends AppCompatActivity {
}
