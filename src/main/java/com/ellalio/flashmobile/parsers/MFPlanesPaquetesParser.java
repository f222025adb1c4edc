/*
 * Builds plan, bundle and quota models from server responses. processPlan turns one plan object
 * into an MFPlan. It is shared by processActualPlan, which handles the single current plan, and
 * processPlans, which handles a list of plans. processQuota does the same for each included quota
 * inside plans and bundles. Unwrapping matches the other parsers: the text under "result" is
 * parsed again as an object or an array. Exceptions are caught and logged, and the list methods
 * return whatever was built before a failure.
 */
package com.ellalio.flashmobile.parsers;

import com.ellalio.flashmobile.models.MFBundle;
import com.ellalio.flashmobile.models.MFPlan;
import com.ellalio.flashmobile.models.MFPlansBundleResponse;
import com.ellalio.flashmobile.models.MFQuota;
import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.utils.MFLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFPlanesPaquetesParser 
{
	/**
	 * Returns null if any of the four fields is missing, so callers skip that one quota instead of
	 * aborting the whole plan or bundle.
	 */
	public static MFQuota processQuota(JSONObject json)
	{
		MFQuota retorno = null;
		
		try
		{
			retorno = new MFQuota();
			
			retorno.setAmount(json.getDouble("amount"));
			retorno.setName(json.getString("name"));
			retorno.setCurrencyId(json.getString("currencyid"));
			retorno.setUnlimited(json.getBoolean("unlimited"));
		}
		catch (Exception ex)
		{
			retorno = null;
			MFLog.e("E - process processQuota: " + ex.toString());
		}
		
		return retorno;
	}
	
	/**
	 * Returns null for an object with an error key. If a required field is missing, the exception
	 * is logged and the object built up to that point is returned.
	 */
	public static MFPlan processPlan(JSONObject jsonPlan)
	{
		MFPlan retorno = null;
		
		try
		{
			if (!jsonPlan.has("error"))
			{
				retorno = new MFPlan();
				
				retorno.setCategory(jsonPlan.getString("category"));
				retorno.setId(jsonPlan.getInt("id"));
				retorno.setName(jsonPlan.getString("name"));
				
				// The quota list is set again after each entry. An empty includedquota array
				// therefore leaves the quotas at the plan's default, and entries for which
				// processQuota returns null are left out.
				if(!jsonPlan.isNull("includedquota")) {
					JSONArray arregloInluidas = jsonPlan.getJSONArray("includedquota");
					ArrayList<MFQuota> arrayQuota = new ArrayList<MFQuota>();
					
					for (int i=0; i<arregloInluidas.length(); i++)
					{
						JSONObject jsonCuota = arregloInluidas.getJSONObject(i);
						
						MFQuota cuota = processQuota(jsonCuota);
						if (cuota != null) {
							arrayQuota.add(cuota);
						}
						retorno.setQuotas(arrayQuota);
					}
				}				
				
				if(!jsonPlan.isNull("periodiccycle"))
					retorno.setPeriodicCyle(jsonPlan.getString("periodiccycle"));
					
				if (!jsonPlan.isNull("nextrenewaldate"))
					retorno.setNextReNewalDate(jsonPlan.getString("nextrenewaldate"));
				
				// renewalperiod fills the renewal fields here and is read again below for the
				// expiry fields, without a null check. When it is null, parsing stops at that
				// later read, and cost, periodic cost and status stay unset.
				if (!jsonPlan.isNull("renewalperiod"))
				{
					JSONObject jsonP = jsonPlan.getJSONObject("renewalperiod");
					retorno.setRenewalPeriodInterval(jsonP.getInt("interval"));
					retorno.setRenewalPeriodTIntervalUnit(jsonP.getString("unit"));
				}
				
				retorno.setExpiryInterval(jsonPlan.getJSONObject("renewalperiod").getInt("interval"));
				retorno.setExpiryUnit(jsonPlan.getJSONObject("renewalperiod").getString("unit"));
				retorno.setCost(jsonPlan.getDouble("cost"));
				retorno.setPeriodicCost(jsonPlan.getDouble("periodiccost"));
				
				// status may be absent or null, and in either case it stays unset.
				if (jsonPlan.has("status"))
				{
					if (!jsonPlan.isNull("status"))
						retorno.setStatus(jsonPlan.getString("status"));
				}
			}			
			
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processPlan: " + ex.toString());
		}
		
		return retorno;
	}
	
	/**
	 * Returns null for an error payload or an exception. The error key is checked here and again
	 * inside processPlan.
	 */
	public static MFPlan processActualPlan(MFResponse result)
	{
		MFPlan retorno = null;
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONObject jsonPlan = new JSONObject(array);
			
			if (!jsonPlan.has("error"))
			{
				retorno = processPlan(jsonPlan);
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processActualPlan: " + ex.toString());
		}
		
		return retorno;
	}
	
	/**
	 * Drops any plan for which processPlan returns null. A non-object element in the array ends
	 * the loop and returns the plans gathered so far.
	 */
	public static ArrayList<MFPlan> processPlans(MFResponse result)
	{
		ArrayList<MFPlan> plans = new ArrayList<MFPlan>();
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONArray jsonArray = new JSONArray(array);
			
			for (int i=0; i<jsonArray.length(); i++)
			{
				JSONObject jsonPlan = jsonArray.getJSONObject(i);
				MFPlan retorno = processPlan(jsonPlan);
				if (retorno != null)
					plans.add(retorno);
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processPlans: " + ex.toString());
		}
		
		return plans;
	}
	
	/**
	 * Every field except description and includedquota is required. A bundle missing any of them
	 * ends the loop, and the list then holds only the bundles before it.
	 */
	public static ArrayList<MFBundle> processBundles(MFResponse result)
	{
		ArrayList<MFBundle> retorno = new ArrayList<MFBundle>();
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONArray eventArray = new JSONArray(array);
			
			for (int i=0; i<eventArray.length(); i++)
			{
				JSONObject j = eventArray.getJSONObject(i);
				
				MFBundle item = new MFBundle();
				
				item.setBundleCode(j.getInt("bundlecode"));
				item.setCategory(j.getString("category"));
				
				if(!j.isNull("description"))
					item.setDescription(j.getString("description"));
				
				item.setGroupCode(j.getJSONObject("group").getInt("code"));
				item.setGroupName(j.getJSONObject("group").getString("name"));
				item.setName(j.getString("name"));
				item.setType(j.getString("type"));
				
				// cost is read as a long, so a fractional cost is truncated: 4.99 becomes 4.
				item.setCost(j.getLong("cost"));
				
				item.setExpiryInterval(j.getJSONObject("expiryperiod").getInt("interval"));
				item.setExpiryUnit(j.getJSONObject("expiryperiod").getString("unit"));
				
				if(!j.isNull("includedquota")) {
					JSONArray arregloCuotas = j.getJSONArray("includedquota");
					
					ArrayList<MFQuota> arregloInterno = new ArrayList<MFQuota>();
					
					for (int x=0; x<arregloCuotas.length(); x++)
					{
						JSONObject jsonObj = arregloCuotas.getJSONObject(x);
						
						MFQuota quota = processQuota(jsonObj);
						if (quota != null)
							arregloInterno.add(quota);
						item.setQuotas(arregloInterno);
					}
				}
				
				retorno.add(item);
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processBundles: " + ex.toString());
		}
		
		return retorno;
	}
	
	/**
	 * Always returns an object. error is the empty string on success, and on failure it holds the
	 * server's error code along with both descriptions. If parsing throws, error keeps its initial
	 * value.
	 */
	public static MFPlansBundleResponse processActivateBundle(MFResponse result)
	{
		MFPlansBundleResponse retorno = new MFPlansBundleResponse();
		
		try
		{
			JSONObject json = new JSONObject(result.getResult().toString());
			String array = json.getString("result");
			
			JSONObject evento = new JSONObject(array);
			
			if (!evento.has("error"))
			{
				retorno.setError("");
			}
			else
			{
				// All three error fields are required. A missing error_description throws after
				// the first two have been set.
				retorno.setError(evento.getString("error"));
				retorno.setErrorLocalizedDescription(evento.getString("error_localized_description"));
				retorno.setErrorDescription(evento.getString("error_description"));
			}
		}
		catch (Exception ex)
		{
			MFLog.e("E - process processActivateBundle: " + ex.toString());
		}
		
		return retorno;
	}
}
