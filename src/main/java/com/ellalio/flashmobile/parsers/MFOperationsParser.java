/*
 * Parses responses for account operations: the subscription, SIM lock, plan cancellation, date
 * lists, line switching, balance transfer rules and transfers, and number portability status. Each
 * method unwraps the response the same way: it parses the response text as JSON, then parses the
 * text under "result" again as an object or an array. The server reports errors as an object with
 * an "error" key and a localized message under "error_localized_description". Methods that return
 * strings hand that message back to the caller. Every exception is caught and logged through
 * MFLog.
 */
package com.ellalio.flashmobile.parsers;

import com.ellalio.flashmobile.managers.MFSuscriptionManager;
import com.ellalio.flashmobile.models.MFAccount;
import com.ellalio.flashmobile.models.MFDate;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.models.MFStatusPortabilidad;
import com.ellalio.flashmobile.models.MFSuscription;
import com.ellalio.flashmobile.models.MFTransferRules;
import com.ellalio.flashmobile.utils.MFLog;
import com.ellalio.flashmobile.utils.MFUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MFOperationsParser 
{
	/**
	 * Stores the result instead of returning it. On success, the parsed subscription replaces the
	 * one held by the MFSuscriptionManager singleton. After an error payload or any exception,
	 * setSuscription is never reached, so the held subscription stays as it was.
	 */
	public static void processSuscriptions(MFResponse result)
	{
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONArray eventArray = new JSONArray(array);
			
			// Only the first element is read. An empty array throws here, so nothing is stored.
			JSONObject jsonPlataforma = eventArray.getJSONObject(0);
			
			if (!jsonPlataforma.has("error"))
			{
				MFSuscription suscription = new MFSuscription();
				
				suscription.setId(jsonPlataforma.getInt("id"));
				suscription.setPaymentType(jsonPlataforma.getString("paymentType"));
				suscription.setActivationDate(jsonPlataforma.getString("activationDate"));
				suscription.setState(jsonPlataforma.getString("state"));
				suscription.setMsisdn(jsonPlataforma.getString("msisdn"));
				suscription.setImsi(jsonPlataforma.getString("imsi"));
				suscription.setIccid(jsonPlataforma.getString("iccid"));
				
				// tariff must be a nested object that holds both tariffId and tariffName.
				suscription.setTariffId(jsonPlataforma.getJSONObject("tariff").getInt("tariffId"));
				suscription.setTariffName(jsonPlataforma.getJSONObject("tariff").getString("tariffName"));
				
				JSONArray arreglo = jsonPlataforma.getJSONArray("accounts"); 
				
				ArrayList<MFAccount> cuentas = new ArrayList<MFAccount>();
				
				for (int i=0; i<arreglo.length(); i++)
				{
					JSONObject jsonDetail = arreglo.getJSONObject(i);
					
					MFAccount cuenta = new MFAccount();
					
					// initialbalance and balance may be null or absent, which leaves the account's
					// defaults in place. Every other account field is required, and a missing one
					// aborts the whole subscription.
					if(!jsonDetail.isNull("initialbalance"))
						cuenta.setInitialBalance(jsonDetail.getDouble("initialbalance"));
					if(!jsonDetail.isNull("balance"))
						cuenta.setBalance(jsonDetail.getDouble("balance"));
					
					cuenta.setUnlimited(jsonDetail.getBoolean("unlimited"));
					cuenta.setActiveFrom(jsonDetail.getString("activefrom"));
					cuenta.setCategory(jsonDetail.getString("category"));
					cuenta.setCurrencyId(jsonDetail.getInt("currencyid"));
					cuenta.setExpiryDate(jsonDetail.getString("expirydate"));
					cuenta.setName(jsonDetail.getString("name"));

					// unit is a nested object. Its id, currencyid, mantissa, name and relation are
					// copied as given, and the balance is not converted with them.
					cuenta.setUnitId(jsonDetail.getJSONObject("unit").getInt("id"));
					cuenta.setUnitCurrencyId(jsonDetail.getJSONObject("unit").getInt("currencyid"));
					cuenta.setUnitMantissa(jsonDetail.getJSONObject("unit").getInt("mantissa"));
					cuenta.setUnitName(jsonDetail.getJSONObject("unit").getString("name"));
					cuenta.setUnitRelation(jsonDetail.getJSONObject("unit").getInt("relation"));
					
					cuentas.add(cuenta);
					
				}
				
				suscription.setAccounts(cuentas);
				
				MFSuscriptionManager.getInstance().setSuscription(suscription);
				
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processSuscriptions: " + ex.toString());
		}
	}
	
	/**
	 * Returns an empty string when the payload carries operationid, the localized error text when
	 * it carries error, and "Error" in every other case, including exceptions. Callers therefore
	 * treat the empty string as success.
	 */
	public static String processLockSim(MFResponse result)
	{
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONObject evento = new JSONObject(array);
			
			if (evento.has("operationid"))
			{
				
			}
			else
			{
				if (evento.has("error"))
				{
					String errorString = evento.getString("error_localized_description");
					
					return errorString;
				}
				
				return "Error";
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processLockSim: " + ex.toString());
			
			return "Error";
		}
		
		return "";
	}

	/**
	 * An empty string means success. Any object without an error key counts as success, whatever
	 * else it holds, while an exception gives "Error".
	 */
	public static String processCancelPlan(MFResponse result)
	{
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONObject evento = new JSONObject(array);
			
			if (evento.has("error"))
			{
				String errorString = evento.getString("error_localized_description");
				return errorString;
			}
			else
			{
				return "";
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processCancelPlan: " + ex.toString());
			return "Error";
		}
	}
	
	/**
	 * Each element is turned into text and paired with what MFUtils.processDate returns for it
	 * under a pattern with a literal T and Z and three millisecond digits. If an element fails,
	 * the list keeps only the dates built before it.
	 */
	public static ArrayList<MFDate> processDates(MFResponse result)
	{
		ArrayList<MFDate> retorno = new ArrayList<MFDate>();
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONArray eventArray = new JSONArray(array);
			
			for (int i=0; i<eventArray.length(); i++)
			{
				
				retorno.add(new MFDate(MFUtils.processDate(eventArray.get(i).toString(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),eventArray.get(i).toString()));
				
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processDates: " + ex.toString());
		}
		
		
		return retorno;
	}
	
	/**
	 * Returns the server's state text on success, its localized message on an error payload, and
	 * "Error" on an exception. All three are plain strings, so the caller cannot tell a state from
	 * a message by type alone.
	 */
	public static String processSwitch(MFResponse result)
	{
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONObject evento = new JSONObject(array);
			
			if (evento.has("error"))
			{
				String errorString = evento.getString("error_localized_description");
				return errorString;
			}
			else
			{
				return evento.getString("state");
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processSwitch: " + ex.toString());
			return "Error";
			
		}
	}
	
	/**
	 * Returns null for an error payload. It also returns null when any of the nine fields is
	 * missing or cannot be converted, because the catch discards the partly filled object.
	 */
	public static MFTransferRules processTransferRules(MFResponse result)
	{
		MFTransferRules retorno = null;
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONObject evento = new JSONObject(array);
			
			if (!evento.has("error"))
			{
				retorno = new MFTransferRules();
				
				retorno.setCharge(evento.getInt("charge"));
				retorno.setChargeCurrency(evento.getString("chargecurrency"));
				retorno.setCurrency(evento.getString("currency"));
				// Transfer amounts are read as longs, and org.json's getLong truncates a
				// fractional value, so 2.5 becomes 2.
				retorno.setMaxTransfer(evento.getLong("maxtransferamount"));
				retorno.setMinTransfer(evento.getLong("mintransferamount"));
				retorno.setProviderName(evento.getString("providername"));
				retorno.setMinBalance(evento.getLong("minbalance"));
				
				retorno.setTariffId(evento.getInt("tariffid"));
				retorno.setProviderId(evento.getInt("providerid"));
			}


		}
		catch (Exception ex)
		{
			retorno = null;
			MFLog.e("E - process processTransferRules: " + ex.toString());
		}
		
		
		return retorno;
	}
	
	/**
	 * Success is reported only as "OK". An error payload yields its localized message, and every
	 * other case, including exceptions, yields the empty string.
	 */
	public static String processTransfer(MFResponse result)
	{
		String retorno = "";
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			// nextValue reads just the first JSON value, which shows whether the server sent an
			// object (an error) or an array (success). The text is then parsed again as that type.
			Object json2 = new JSONTokener(array).nextValue();
			
			if (json2 instanceof JSONObject)
			{
				JSONObject error = new JSONObject(array);
				
				if (error.has("error"))
				{
					String errorString = error.getString("error_localized_description");
					retorno = errorString;
				}
			}
			else if (json2 instanceof JSONArray)
			{
				JSONArray eventArray = new JSONArray(array);
				JSONObject jsonEvent = eventArray.getJSONObject(0);
				
				// Only the first event is checked, and its code must be exactly "OK".
				if (jsonEvent.has("code"))
				{
					if (jsonEvent.getString("code").equals("OK"))
					{ retorno = "OK";}
				}
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processTransferRules: " + ex.toString());
		}
		
		
		return retorno;
	}
	
	/**
	 * Returns null unless all six fields are present and parse. An error payload gives an object
	 * that holds only the server's message.
	 */
	public static MFStatusPortabilidad processStatusPortabilidad(MFResponse result)
	{
		MFStatusPortabilidad retorno = null;
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONObject evento = new JSONObject(array);
			
			if (!evento.has("error"))
			{
				retorno = new MFStatusPortabilidad();
				
				// The server's field names map to differently named setters: numeroportado to
				// portar, numerotemporal to flash, fecharequest to solicitud, fechafvcsolicitada
				// to portabilidad, status to proceso, and descripcion to desc.
				retorno.setPortarValue(evento.getString("numeroportado"));
				retorno.setFlashValue(evento.getString("numerotemporal"));
				retorno.setSolicitudValue(evento.getString("fecharequest"));
				retorno.setPortabilidadValue(evento.getString("fechafvcsolicitada"));
				retorno.setProcesoValue(evento.getString("status"));
				retorno.setDescValue(evento.getString("descripcion"));
				
			}
			else
			{
				retorno = new MFStatusPortabilidad();
				retorno.setMessage(evento.getString("error_localized_description"));
			}
		}
		catch (Exception ex)
		{
			retorno = null;
			MFLog.e("E - process processStatusPortabilidad: " + ex.toString());
		}
		
		return retorno;
	}
}
