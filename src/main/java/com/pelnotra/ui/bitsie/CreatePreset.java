/*
 * Asks for a name for the preset held in AppGlobals.customPreset, saves that preset through
 * DbHelper, then replaces the running Equalizer_Activity with a new instance and closes itself.
 * The name field gets focus, and the soft keyboard is forced open as soon as the screen is
 * created.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class CreatePreset extends AppCompatActivity {


    Button createButton;
    public EditText presetNameInput;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_create_preset);

            presetNameInput = (EditText) findViewById(R.id.createplaytext);
            presetNameInput.setHint("Type preset name here");
            presetNameInput.requestFocus();
            presetNameInput.setFocusableInTouchMode(true);
            presetNameInput.setTypeface(Fonts.typeface);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, instead of
            // letting it close when focus moves.
            imm.showSoftInput(presetNameInput, InputMethodManager.SHOW_FORCED);

            createButton = (Button) findViewById(R.id.createplaybutton);
            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        DbHelper dbHelper = new DbHelper(CreatePreset.this);
                        // The name is set on the shared customPreset object itself before saving, so
                        // it stays on that object after this screen closes. An empty name is not
                        // rejected.
                        AppGlobals.customPreset.setName(presetNameInput.getText().toString());
                        // Saving happens before any navigation, so if it throws, the catch logs
                        // the error and this screen stays open.
                        dbHelper.saveCustomPreset(AppGlobals.customPreset);
                        Intent intent = new Intent(CreatePreset.this, Equalizer_Activity.class);
                        // The old equalizer screen is finished before the new one starts, so the
                        // new one does not stack on top of it.
                        Equalizer_Activity.getInstance().finish();
                        CreatePreset.this.startActivity(intent);
                        CreatePreset.this.finish();
                        // The fade transition is applied after finish so that it covers this
                        // screen's exit.
                        CreatePreset.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                    catch (Exception e)
                    {
                        Log.e("Excep",e.getMessage());
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.e("Excep",e.getMessage());
        }
    }
}
