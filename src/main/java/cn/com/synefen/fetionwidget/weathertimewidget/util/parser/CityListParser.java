/*
 * Walks a city list XML with a pull parser and builds a City for each City element, linked to the
 * most recent Province element before it. Parsing stops at the closing Country tag. On a parser or
 * IO error, the cities collected so far are returned.
 */
package cn.com.synefen.fetionwidget.weathertimewidget.util.parser;

import cn.com.synefen.fetionwidget.weathertimewidget.util.model.City;
import cn.com.synefen.fetionwidget.weathertimewidget.util.model.Province;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityListParser {
	
	public static ArrayList<City> parseCities(XmlPullParser parser){

		Province currentProvince = null;
		City currentCity = null;
		ArrayList<City> cities = new ArrayList<City>();
		try {
		     // Parsing starts from the parser's current event, so the caller decides where in the
		     // document it begins.
		     int event = parser.getEventType();     
		     while(event != XmlPullParser.END_DOCUMENT){   
		           String tag = null;
		           switch(event){   
		                  case XmlPullParser.START_TAG:
		                	  	tag = parser.getName();
		                		if(tag.equals("Province")){
		                			currentProvince = new Province();
		                			// Attributes are read by position, not by name: index 0 is
		                			// taken as the code and index 1 as the name.
		                			currentProvince.setName(parser.getAttributeValue(1));
		                			currentProvince.setCode(parser.getAttributeValue(0));
			                		currentProvince.setCountry("CN");
		                		}else if(tag.equals("City")){
		                			currentCity = new City();
			                		currentCity.setName(parser.getAttributeValue(1));
			                		currentCity.setCode(parser.getAttributeValue(0));
			                		currentCity.setProvince(currentProvince);
		                		}
		                		break;
		                	  
		                  case XmlPullParser.END_TAG:
		                	  	tag = parser.getName();    
		                		if(tag.equals("Country")) {
		                			return cities;
		                		}else if(tag.equals("City")&& !currentCity.equals(null)){
		                			// A city is added only at its end tag, so cities keep document
		                			// order.
		                			cities.add(currentCity);
		                		}
		             }                  
		             event = parser.next();   
		       } 
		     }catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return cities;
	}
}
