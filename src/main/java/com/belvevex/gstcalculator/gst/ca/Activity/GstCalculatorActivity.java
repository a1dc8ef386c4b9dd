/*
 * Computes GST on the entered amount at the rate of the checked radio button, either adding it to
 * a net price or taking it out of a gross one. It shows the GST, its two equal halves as CGST and
 * SGST, and the resulting amount, each to two decimals. initview wires both buttons to calculate,
 * passing the direction flag. The theme is chosen from the stored dark flag before the layout is
 * inflated.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class GstCalculatorActivity extends BaseActivity {

    private TextInputEditText inputamount;
    private TextInputLayout layoutamount;
    private RadioGroup rate;
    private TextView txtgst, txtcgst, txtsgst, txttotal, txttotallabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, or the views are built
        // with the manifest theme.
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gst_calculator);
        getSupportActionBar().hide();
        initview();
    }

    private void initview() {
        layoutamount = findViewById(R.id.input_layout_amount);
        inputamount = findViewById(R.id.input_amount);
        rate = findViewById(R.id.rg_rate);
        txtgst = findViewById(R.id.txt_gst);
        txtcgst = findViewById(R.id.txt_cgst);
        txtsgst = findViewById(R.id.txt_sgst);
        txttotal = findViewById(R.id.txt_total);
        txttotallabel = findViewById(R.id.txt_total_label);
        Button add = findViewById(R.id.btn_add_gst);
        Button remove = findViewById(R.id.btn_remove_gst);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculate(true);
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculate(false);
            }
        });
    }

    // Add: the amount is the net price. Remove: the amount already holds the GST, and the net price
    // is shown as the total.
    private void calculate(boolean add) {
        double amount;
        try {
            // An empty or non-numeric entry throws NumberFormatException, which shows the field
            // error and returns before any result text changes.
            amount = Double.parseDouble(inputamount.getText().toString());
        } catch (NumberFormatException e) {
            layoutamount.setErrorEnabled(true);
            layoutamount.setErrorTextColor(ContextCompat.getColorStateList(this, R.color.red));
            layoutamount.setError("Enter a valid amount");
            layoutamount.requestFocus();
            return;
        }
        // Clears an error left over from an earlier bad entry.
        layoutamount.setErrorEnabled(false);
        layoutamount.setError(null);
        // The rate is the checked radio button's tag string parsed as a percentage, so every
        // button in rg_rate must carry a numeric tag.
        double percent = Double.parseDouble((String) findViewById(rate.getCheckedRadioButtonId()).getTag());
        double gst, total;
        if (add) {
            gst = amount * percent / 100;
            total = amount + gst;
        } else {
            // Worked example at 18: removing from 118 gives 118 × 100 / 118 = 100 net and 18 GST.
            // Adding to 100 gives 18 GST and 118 total, and each half shows 9.00.
            total = amount * 100 / (100 + percent);
            gst = amount - total;
        }
        txtgst.setText(format(gst));
        txtcgst.setText(format(gst / 2));
        txtsgst.setText(format(gst / 2));
        txttotal.setText(format(total));
        txttotallabel.setText(add ? "Total (with GST)" : "Net amount (without GST)");
    }

    private String format(double value) {
        // Locale.ENGLISH keeps a dot as the decimal separator on every device locale, and %.2f
        // rounds, so 17.999 shows as 18.00.
        return String.format(Locale.ENGLISH, "%.2f", value);
    }
}
