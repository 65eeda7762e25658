/*
 * Starts Google Sign-In or Play Games sign-in from a stored activity and interprets the results
 * that the activity passes back from onActivityResult. init must run first, because both starters
 * and the Firebase completion listener use that stored activity. The request code used at launch
 * decides which handler reads the result. A Play Games success then exchanges the account's server
 * auth code for a Firebase credential, and that exchange completes asynchronously.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PlayGamesAuthProvider;

import in.mellavo.GameSpecific;



public class PSLogin {

    /**
     * Constants for Different Login Options
     */

    private static final int GOOGLE_SIGN_IN = 10001;
    /**
     * Request codes given to startActivityForResult and matched again in handleSignInResult; they
     * must differ from each other and from any other request code the same activity uses.
     */
    private static final int GOOGLE_PLAY_GAMES_SIGN_IN = 10002;

    /**
     * Set by init and null until then.
     */
    private static Activity activity;


    /**
     * Turns the server auth code requested in signInWithPlayGames into a Play Games credential and
     * signs into Firebase. The listener is tied to the activity, so it is removed when the
     * activity stops, and the outcome is only logged. The method returns before sign-in completes.
     */
    public static void firebaseAuthWithPlayGames(final GoogleSignInAccount acct) {
        Log.d("Solitaire", "firebaseAuthWithPlayGames:" + acct.getId());

        final FirebaseAuth mAuth = FirebaseAuth.getInstance();


        String authCode = acct.getServerAuthCode();

        mAuth.signInWithCredential(PlayGamesAuthProvider.getCredential(authCode)).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in successful!
                            Log.d("Solitaire", "signInWithCredential:success");
                            mAuth.getCurrentUser();

                        } else {
                            // Sign in failed
                            Log.w("Solitaire", "signInWithCredential:failure", task.getException());

                        }
                    }
                });

    }

    /**
     * Signin Handling
     */

    private static boolean handleGmailSignInResult(int requestCode, int resultCode,Intent data) {
        // Stays false unless getResult returns an account without throwing ApiException.
        boolean loginSuccess = false;

        // The Task returned from this call is always completed, no need to attach a listener.
        Task<?> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = (GoogleSignInAccount) task.getResult(ApiException.class);
            // Signed in successfully
            Log.i("Solitaire","Google login results: - "+account.getEmail()+ " - "+account.getDisplayName()+ " - "+account.getIdToken());
            loginSuccess = true;

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("Solitaire", "Google sign in failed"+e.getStatusCode() +" - "+e.getMessage() , e);

        }
        return loginSuccess;
    }
    private static boolean handlePlayGamesSignInResult(int requestCode, int resultCode,Intent data){
        // Uses the older GoogleSignInApi to read the intent. On success it starts the Firebase
        // exchange and returns true at once, before that exchange has finished.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        boolean loginSuccess = false;
        if (result.isSuccess()) {
            Log.d("Solitaire","result success google play games sign in ");
            GoogleSignInAccount acct = result.getSignInAccount();
            firebaseAuthWithPlayGames(acct);
            loginSuccess = true;
        } else {
            Log.d("Solitaire","result fail google play games sign in ");
            // Signed out
            loginSuccess = false;

            String message = result.getStatus().getStatusMessage();
            if (message != null) {
                message.isEmpty();
            }
        }
        return loginSuccess;
    }

    /**
     * Chooses the handler by the request code used at launch; any other code returns false, so
     * every activity result can be passed through here.
     */
    public static boolean handleSignInResult(int requestCode, int resultCode,Intent data){
        boolean loginSuccess = false;
        switch (requestCode) {
            case GOOGLE_SIGN_IN:
                loginSuccess = handleGmailSignInResult(requestCode, resultCode,data);
                break;


            case GOOGLE_PLAY_GAMES_SIGN_IN:

                loginSuccess = handlePlayGamesSignInResult(requestCode, resultCode,data);
                break;
        }
        return loginSuccess;
    }


    /**
     * Must be called before either sign-in method and before a Play Games result arrives.
     */
    public static void init(Activity activitynew) {
        activity = activitynew;
    }

    public static void signInWithGoogle() {
        // Asks for an ID token for the client id from GameSpecific and for the email address,
        // which handleGmailSignInResult later reads from the account.
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        optionsBuilder.requestIdToken(GameSpecific.getGoogleSignInClient());
        optionsBuilder.requestEmail();
        GoogleSignInOptions options = optionsBuilder.build();

        Intent signInIntent = GoogleSignIn.getClient(activity, options).getSignInIntent();
        activity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    public static void signInWithPlayGames() {
        Log.d("Solitaire","signinwithgooglePlaygames");

        // Games sign-in asks for a server auth code instead of an ID token, because
        // firebaseAuthWithPlayGames exchanges that code with Firebase.
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        optionsBuilder.requestServerAuthCode(GameSpecific.getGoogleSignInClient());
        GoogleSignInOptions options = optionsBuilder.build();

        Intent signInIntent = GoogleSignIn.getClient(activity, options).getSignInIntent();
        activity.startActivityForResult(signInIntent, GOOGLE_PLAY_GAMES_SIGN_IN);
    }



}
