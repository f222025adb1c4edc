/*
 * Turns history responses from the server into lists of MFHistoricalItem rows for display. All
 * four methods follow the same path: the response text is parsed as JSON, the value under "result"
 * is read as text and parsed again as an array, and each element becomes one item. Exceptions are
 * caught and logged through MFLog, so callers always get a list. That list holds whatever items
 * were built before a failure, and is empty if the response itself could not be parsed.
 */
package com.ellalio.flashmobile.parsers;

import android.content.Context;

import com.ellalio.flashmobile.MiFlashApp;
import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.models.MFHistoricalItem;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.utils.MFLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFHistoricalParser 
{
	/**
	 * Voice and SMS events share one format. Each item's type is 2 for an outgoing event and 1 for
	 * an incoming one, and its min field gets the raw amount text.
	 */
	public static ArrayList<MFHistoricalItem> processVoiceSMS(MFResponse result)
	{
		ArrayList<MFHistoricalItem> retorno = new ArrayList<MFHistoricalItem>();
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONArray eventArray = new JSONArray(array);
			
			for (int i=0; i<eventArray.length(); i++)
			{
				JSONObject j = eventArray.getJSONObject(i);
				String destino = "";
				String number = "";
				MFHistoricalItem item = new MFHistoricalItem();
				boolean outgoing = false;
				
				// Outgoing event when the called party is not the user's own number
				if (!j.isNull("cdpa"))
				{
					destino = j.getString("cdpa");
					// The current user must already be set in MiFlashApp. A null user makes this
					// line throw, which ends the loop with the items built so far.
					String movil =  MiFlashApp.getInstance().getCurrentUser().getMSISDN();
					
					if (!destino.equals(movil))
					{
						number = destino;
						item.setNumber(number);
						item.setType(2);
						outgoing = true;
					}
				}
				// Reached when cdpa is null or absent, or when it equals the user's own number.
				// For example, a cdpa equal to the MSISDN makes the event incoming and shows cgpa
				// instead. In this branch cgpa is required.
				if (!outgoing)
				{
					number = j.getString("cgpa");
					item.setNumber(number);
					item.setType(1);
				}
				
				// The amount is kept as the server's text with no formatting, unlike in
				// processData.
				item.setMin(j.getString("amount"));
				
				String fecha = j.getString("timestamp");
				item.setDatetime(fecha);
				
				retorno.add(item);
				
			}
			
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processVoiceSMS: " + ex.toString());
		}
		
		return retorno;
	}
	
	/**
	 * For data events the item's number field carries the formatted cost and its min field carries
	 * the volume in MB.
	 */
	public static ArrayList<MFHistoricalItem> processData(MFResponse result)
	{
		ArrayList<MFHistoricalItem> retorno = new ArrayList<MFHistoricalItem>();
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONArray eventArray = new JSONArray(array);
			
			for (int i=0; i<eventArray.length(); i++)
			{
				JSONObject j = eventArray.getJSONObject(i);
				
				MFHistoricalItem item = new MFHistoricalItem();
				
				double cost = j.getDouble("cost");
				JSONObject obj = j.getJSONObject("currency");
				String currency = obj.getString("currencyname");
				// Formats with two decimals in the device's default locale. Cost 1.5 with currency
				// name "EUR" gives "1.50 EUR", and some locales print a comma instead of a point.
				String resultado = String.format("%.2f",cost) + " " + currency;
				item.setNumber(resultado);
				
				double min = j.getDouble("amount");
				// An amount of 250 gives "250.00 MB". The value is shown as sent, with no unit
				// conversion.
				item.setMin(String.format("%.2f",min) + " MB");
				
				String fecha = j.getString("timestamp");
				item.setDatetime(fecha);
				
				retorno.add(item);
				
			}
			
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processData: " + ex.toString());
		}
		
		return retorno;
	}
	
	/**
	 * Top-up and transfer history. The formatted cost goes to min, the raw action code to action,
	 * and a display label to number.
	 */
	public static ArrayList<MFHistoricalItem> processRecargas(MFResponse result, Context c)
	{
		ArrayList<MFHistoricalItem> retorno = new ArrayList<MFHistoricalItem>();
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONArray eventArray = new JSONArray(array);
			
			for (int i=0; i<eventArray.length(); i++)
			{
				JSONObject j = eventArray.getJSONObject(i);
				
				MFHistoricalItem item = new MFHistoricalItem();
				
				double cost = j.getDouble("cost");
				JSONObject obj = j.getJSONObject("currency");
				String currency = obj.getString("currencyname");
				String resultado = String.format("%.2f",cost) + " " + currency;
				item.setMin(resultado);
				
				String number = j.getString("action");
				item.setAction(number);
				
				// Only CREDIT_TRANSFER and TOPUP are swapped for localized labels from the
				// Context. Any other action code is shown as it arrives.
				if (number.equals("CREDIT_TRANSFER"))
				{
					number = c.getString(R.string.transferencia_de_saldo);
				}
				if (number.equals("TOPUP"))
				{
					number = c.getString(R.string.recarga);
				}
				
				// targetMsisdn is optional. Without it, the item's target stays at its default.
				if (j.has("targetMsisdn"))
					item.setTargetMSISDN(j.getString("targetMsisdn"));
				
				item.setNumber(number);
				
				String fecha = j.getString("timestamp");
				item.setDatetime(fecha);
				
				retorno.add(item);
				
			}
			
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processRecargas: " + ex.toString());
		}
		
		return retorno;
	}
	
	/**
	 * Purchase history, laid out like processRecargas, except that the label comes from a fixed
	 * set of seven action codes.
	 */
	public static ArrayList<MFHistoricalItem> processCompras(MFResponse result, Context c)
	{
		ArrayList<MFHistoricalItem> retorno = new ArrayList<MFHistoricalItem>();
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONArray eventArray = new JSONArray(array);
			
			for (int i=0; i<eventArray.length(); i++)
			{
				JSONObject j = eventArray.getJSONObject(i);
				
				MFHistoricalItem item = new MFHistoricalItem();
				
				double cost = j.getDouble("cost");
				JSONObject obj = j.getJSONObject("currency");
				String currency = obj.getString("currencyname");
				String resultado = String.format("%.2f",cost) + " " + currency;
				item.setMin(resultado);
				
				// An action code outside these seven leaves the number field unset. A missing
				// action key throws here and ends the loop.
				if (j.getString("action").equals("CREDIT_TRANSFER"))
					item.setNumber(c.getString(R.string.transferencia_de_saldo));
				else if (j.getString("action").equals("BUNDLE_RENEW"))
					item.setNumber(c.getString(R.string.renovar_paquete));
				else if (j.getString("action").equals("BUNDLE_ACTIVATE"))
					item.setNumber(c.getString(R.string.activar_paquete));
				else if (j.getString("action").equals("TOPUP_COMPENSATION"))
					item.setNumber(c.getString(R.string.recarga_compensada));
				else if (j.getString("action").equals("TARIFF_RENEW"))
					item.setNumber(c.getString(R.string.renovar_plan));
				else if (j.getString("action").equals("TARIFF_ACTIVATE"))
					item.setNumber(c.getString(R.string.activar_plan));
				else if (j.getString("action").equals("TARIFF_DEACTIVATE"))
					item.setNumber(c.getString(R.string.desactivar_plan));
								
				String fecha = j.getString("timestamp");
				item.setDatetime(fecha);
				
				retorno.add(item);
				
			}
			
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processRecargas: " + ex.toString());
		}
		
		return retorno;
	}
}
