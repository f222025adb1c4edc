/*
 * Compound view for a selectable plan or package card showing name, price, HTML description and
 * validity. init inflates the layout and hides the selection label and image, so a new card starts
 * unselected, in step with selected = false. activate and deactivate change the background, the
 * marks and the flag together. The caller stores an int index with setReference and reads it back
 * with getReference.
 */
package com.ellalio.flashmobile.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellalio.flashmobile.R;

public class MFPlanPaqueteView extends LinearLayout {

    private TextView selectedText, nameText, cantidadText, descripcionText, vigenciaText;
    private LinearLayout linearContenido, linearTitle;
    private ImageView selectedImage;
    private Context contexto;

    /**
     * Index stored for the caller to map the card back to its item; this class only stores and
     * returns it.
     */
    private int reference;

    /**
     * isActive reports this flag only, so it matches what is drawn only when the state is changed
     * through activate and deactivate.
     */
    private boolean selected = false;

    public MFPlanPaqueteView(Context context){
        super(context);
        contexto = context;
        init();
    }
    public MFPlanPaqueteView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        contexto = context;
        init();
    }
    public MFPlanPaqueteView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        contexto = context;
        init();
    }
    @TargetApi(21)
    public MFPlanPaqueteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        contexto = context;
        init();
    }

    private void init(){
        inflate(contexto, R.layout.layout_plan_paquete, this);

        selectedText = findViewById(R.id.selected_text);
        selectedImage = findViewById(R.id.selected_image);
        nameText = findViewById(R.id.name_text);
        cantidadText = findViewById(R.id.precio_text);
        descripcionText = findViewById(R.id.descripcion_text);
        vigenciaText = findViewById(R.id.tiempo_text);
        linearTitle = findViewById(R.id.linear_title);
        linearContenido = findViewById(R.id.linear_contenido);

        selectedText.setVisibility(GONE);
        selectedImage.setVisibility(GONE);
    }

    public void activate(){
        selected = true;
        linearContenido.setBackgroundResource(R.drawable.rounded_white_selected);
        selectedText.setVisibility(VISIBLE);
        selectedImage.setVisibility(VISIBLE);
    }
    public void deactivate(){
        selectedText.setVisibility(GONE);
        selectedImage.setVisibility(GONE);
        linearContenido.setBackgroundResource(R.drawable.rounded_white);
        selected = false;
    }
    public boolean isActive(){
        return selected;
    }

    public void setContent(String nombre, String precio, String vigencia_text, String vigencia){
        nameText.setText(nombre);
        // The price string is appended directly after the currency string, with no separator
        // added.
        cantidadText.setText(contexto.getString(R.string.moneda) + precio);
        // Html.fromHtml turns markup in vigencia_text into styled text instead of showing the tags
        // literally.
        descripcionText.setText(Html.fromHtml(vigencia_text));
        vigenciaText.setText(contexto.getString(R.string.vigencia, vigencia));
    }

    public void setReference(int index){
        reference = index;
    }
    public int getReference(){
        return reference;
    }
}
