/*
 * Compound view that shows a single line of text inside the inflated card layout. Constructors
 * keep the context and call init, which inflates the layout and looks up the text and the delete
 * image. After that, setContent replaces the text.
 */
package com.ellalio.flashmobile.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellalio.flashmobile.R;

public class MFCreditCardView extends LinearLayout {

    private TextView textoText;
    private ImageView eliminarImage;
    private Context contexto;

    public MFCreditCardView(Context context){
        super(context);
        contexto = context;
        init();
    }
    public MFCreditCardView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        contexto = context;
        init();
    }
    public MFCreditCardView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        contexto = context;
        init();
    }
    @TargetApi(21)
    public MFCreditCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        contexto = context;
        init();
    }

    private void init(){
        inflate(contexto, R.layout.layout_tarjeta, this);

        textoText = findViewById(R.id.name_text);
        eliminarImage = findViewById(R.id.eliminar_image);
    }

    /**
     * Must be called after construction, since textoText is assigned only in init.
     */
    public void setContent(String text){
        textoText.setText(text);
    }
}
