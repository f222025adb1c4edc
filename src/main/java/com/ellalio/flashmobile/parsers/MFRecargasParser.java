/*
 * Parses responses for top-ups: the result of changing an automatic top-up, the current automatic
 * top-up schedule, and a stored credit card. Each method parses the text under "result" again as a
 * JSON object and checks for an "error" key before it fills its model. Exceptions are logged, and
 * a method returns null when it has not yet built its model.
 */
package com.ellalio.flashmobile.parsers;

import com.ellalio.flashmobile.models.MFCreditCard;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.models.MFResponseAutotop;
import com.ellalio.flashmobile.models.MFResponseRecurrent;
import com.ellalio.flashmobile.utils.MFLog;

import org.json.JSONObject;

public class MFRecargasParser 
{
	/**
	 * Error code 1 comes with the server's localized message, and 0 means success. The method
	 * returns null when the response text or its result cannot be parsed, because the object is
	 * created only afterwards.
	 */
	public static MFResponseRecurrent procesarAutotop(MFResponse result)
	{
		MFResponseRecurrent respuesta = null;
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONObject json2 = new JSONObject(array);
			
			respuesta = new MFResponseRecurrent();
			

			if (json2.has("error"))
			{
				String errorString = json2.getString("error_localized_description");
				respuesta.setErrorMessage(errorString);
				respuesta.setErrorCode(1);
			}
			else
			{
				respuesta.setErrorCode(0);
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process procesarAutotop: " + ex.toString());
		}		
		
		return respuesta;
	}

	/**
	 * Returns null for an error payload. When enabled is false, only that flag is read, so
	 * schedule and topupamount may be absent. When it is true, topupamount and all six schedule
	 * fields are required.
	 */
	public static MFResponseAutotop processAutotop(MFResponse result)
	{
		MFResponseAutotop retorno = null;
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONObject json2 = new JSONObject(array);
			
			if (!json2.has("error"))
			{
				retorno = new MFResponseAutotop();
				
				
				retorno.setEnabled(json2.getBoolean("enabled"));
				if (retorno.isEnabled())
				{
					retorno.setDayOfMonth(json2.getJSONObject("schedule").getInt("dayofmonth"));
					retorno.setDayOfWeek(json2.getJSONObject("schedule").getString("dayofweek"));
					retorno.setFrequency(json2.getJSONObject("schedule").getString("frequency"));
					retorno.setInterval(json2.getJSONObject("schedule").getInt("interval"));
					retorno.setTopupAmount(json2.getInt("topupamount"));
					retorno.setScheduleEndDate(json2.getJSONObject("schedule").getString("scheduleenddate"));
					retorno.setScheduleStartDate(json2.getJSONObject("schedule").getString("schedulestartdate"));
				}				
			}			
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processAutotop: " + ex.toString());
		}		
		return retorno;
	}
	
	/**
	 * The card sits in a nested creditcard object, and the error key is checked there rather than
	 * on the outer object. A missing creditcard key throws, and the method returns null.
	 */
	public static MFCreditCard procesarCreditCards(MFResponse result)
	{
		MFCreditCard tarjeta = null;
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONObject json2 = new JSONObject(array);
			JSONObject json3 = json2.getJSONObject("creditcard");
			
			if (!json3.has("error"))
			{				
				tarjeta = new MFCreditCard();
				
				tarjeta.setCardholdername(json3.getString("cardholdername"));				
				tarjeta.setCardnumber(json3.getString("cardnumber"));
				tarjeta.setCardtype(json3.getString("cardtype"));				
				tarjeta.setCvn(json3.getInt("cvn"));
				tarjeta.setExpirymonth(json3.getInt("expirymonth"));
				tarjeta.setExpiryyear(json3.getInt("expiryyear"));		
				tarjeta.setTruncatedcardnumber(json3.getString("truncatedcardnumber"));			
			}			
		}
		catch (Exception ex)
		{
			MFLog.e("E - process procesarCreditCards: " + ex.toString());
		}		
		
		return tarjeta;
	}
}
