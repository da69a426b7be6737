package io.flutter.embedding.android;

public abstract class MyFlutterActivity extends  FlutterActivity{

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /*
       Cette methode appelle la methode onDestroyView du delegate de flutter
     */
    public void exitAct(){
        // Only Flutter's view is torn down; this activity is not finished here.
        delegate.onDestroyView();
    }
}
