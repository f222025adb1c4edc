/*
 * Compound view that shows one data allowance: a name, the days left, and either an "unlimited"
 * panel or the used and available amounts with a progress bar and a percentage. Each constructor
 * stores the context and then calls init, which inflates the layout into this view and caches its
 * children. setContent only works after construction, because it writes into those cached
 * children.
 */
package com.ellalio.flashmobile.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ellalio.flashmobile.R;

public class MFAccountView extends LinearLayout {

    private TextView texto, utilizadosText, disponiblesText, daysLeftText, porciento;
    private ProgressBar progressBar;
    private LinearLayout linearIlimitado, linearSeek;
    private Context contexto;

    public MFAccountView(Context context){
        super(context);
        contexto = context;
        init();
    }
    public MFAccountView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        contexto = context;
        init();
    }
    public MFAccountView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        contexto = context;
        init();
    }
    @TargetApi(21)
    public MFAccountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        contexto = context;
        init();
    }

    private void init(){
        inflate(contexto, R.layout.layout_dato_stat, this);

        texto = findViewById(R.id.name_text);
        utilizadosText = findViewById(R.id.utilizados_text);
        disponiblesText = findViewById(R.id.disponibles_text);
        daysLeftText = findViewById(R.id.days_left_text);
        progressBar = findViewById(R.id.progress_data);
        linearIlimitado = findViewById(R.id.linear_ilimitados);
        linearSeek = findViewById(R.id.linear_contenido);
        porciento = findViewById(R.id.tanto_consumido_text);
    }

    public void setContent(String name, double disponible, double utilizado, long daysLeft){
        texto.setText(name);
        daysLeftText.setText(contexto.getString(R.string.restan_dias, daysLeft));

        // A used amount of -1 means unlimited. The bar section is hidden and the unlimited panel
        // shown, and none of the amount texts, bar or percentage are updated.
        if(utilizado == -1){
            linearSeek.setVisibility(GONE);
            linearIlimitado.setVisibility(VISIBLE);
        }
        else{
            linearSeek.setVisibility(VISIBLE);
            linearIlimitado.setVisibility(GONE);

            // String.format without a Locale uses the device's default locale, so the decimal
            // separator can be a comma.
            String utilizadoS = String.format("%.2f", utilizado);
            String disponibleS = String.format("%.2f", disponible);
            utilizadosText.setText(contexto.getString(R.string.utilizados_mb, utilizadoS));
            disponiblesText.setText(contexto.getString(R.string.disponibles_mb, disponibleS));

            int utilizadoI = (int) utilizado;
            // Both amounts are truncated toward zero before summing. For example, disponible 12.7
            // and utilizado 3.4 give max 12 + 3 = 15 and progress 3.
            int max = (int) disponible + utilizadoI;
            progressBar.setMax(max);
            progressBar.setProgress(utilizadoI);
            // The percentage divides the untruncated used amount by the truncated max: 3.4 * 100 /
            // 15 = 22.67, shown as "23%". A max of 0 makes the double division yield NaN or
            // Infinity, printed as text.
            String percent = String.format("%.0f", (utilizado * 100.0) / max);
            porciento.setText(percent + "%");

            // The text colour changes only in this branch, for amounts above 10; nothing here sets
            // it back.
            if(utilizado > 10){
                porciento.setTextColor(ContextCompat.getColor(contexto, R.color.blanco));
            }
        }
    }
}
