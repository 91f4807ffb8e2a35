/*
 * Collects name, email, password and phone, texts a random six-digit code to that phone, and then
 * opens verification. The Intent carries no extras. Instead, the typed values and the code are
 * left in static fields, which is where the verification step reads them, as the tests show by
 * setting them directly.
 */
package com.torrenor.rahul.g_tracker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Random;

public class Register extends AppCompatActivity
{
    /**
     * These are static, so they outlive this activity; each press that gets past the permission
     * check overwrites all five.
     */
    static String name,email,password,phone,code;
    EditText nm,em,pass,ph;
    Button reg;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        nm=findViewById(R.id.editText3);
        em=findViewById(R.id.editText4);
        pass=findViewById(R.id.editText5);
        ph=findViewById(R.id.editText6);
        reg=findViewById(R.id.button3);
        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without SEND_SMS, the first press only asks for the permission and returns, so
                // nothing is read or sent; the user has to press again after granting. No result
                // handler for request code 1 exists in this class.
                if (ActivityCompat.checkSelfPermission(Register.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Register.this,new String[]{Manifest.permission.SEND_SMS},1);
                    return;
                }
                name=nm.getText().toString().trim();
                email=em.getText().toString().trim();
                password=pass.getText().toString();
                phone=ph.getText().toString().trim();
                // nextInt(900000) yields 0 to 899999, so the code is always 100000 to 999999; for
                // example, 42 gives "100042".
                code=String.valueOf(100000+new Random().nextInt(900000));
                // No sent or delivery intents are passed, so nothing reports whether the text went
                // out; verification opens either way.
                SmsManager.getDefault().sendTextMessage(phone,null,"Your G-tracker verification code is "+code,null,null);
                startActivity(new Intent(Register.this,verification.class));
            }
        });
    }
}
