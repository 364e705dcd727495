/*
 * Stand-in for the 2345 user-centre sign-in screen (not rebuilt): the user types a phone number and signs in;
 * the screen hands back the SDK's User (passid, phone) and a ticket whose leading digits are the passid, which
 * the stand-in server reads on GET /app/user/info. Nobody is signed in until this screen is used.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.usercenter2345.library1.model.User;

public class SignInActivity extends Activity {

    public interface SignInListener {
        void onSignedIn(User user, String ticket);
    }

    private static SignInListener pending;

    public static void start(Context context, SignInListener listener) {
        pending = listener;
        Intent intent = new Intent(context, SignInActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText phone = new EditText(this);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(v -> {
            String number = phone.getText().toString().replaceAll("\\D", "");
            if (number.isEmpty()) {
                phone.setError("请输入手机号");
                return;
            }
            // the account number the sign-in service would assign: the number's last eight digits
            int passid = Integer.parseInt(number.substring(Math.max(0, number.length() - 8)));
            SignInListener listener = pending;
            pending = null;
            if (listener != null) {
                listener.onSignedIn(new User(passid, number), passid + "-" + System.currentTimeMillis());
            }
            finish();
        });
        root.addView(phone);
        root.addView(signIn);
        setContentView(root);
    }
}
