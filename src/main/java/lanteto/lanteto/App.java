package lanteto.lanteto;

import android.app.Application;

import com.parse.Parse;

/**
 * The start: connects the Parse SDK to the backend named in the settings.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
