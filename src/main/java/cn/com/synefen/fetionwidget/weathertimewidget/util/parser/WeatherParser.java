/*
 * Parses a weather XML stream with SAX through WeatherXmlHandler and returns its list of
 * WeatherRecord objects. The city and time from the same document are stored on this instance, so
 * getCity and getTime give values only after parseWeather and reflect its latest call.
 */
package cn.com.synefen.fetionwidget.weathertimewidget.util.parser;

import cn.com.synefen.fetionwidget.weathertimewidget.util.model.WeatherRecord;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WeatherParser {
	private String city;
	private String time;

	public List<WeatherRecord> parseWeather(InputStream is) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true); // the handler matches localName, which a non-namespace-aware parser leaves empty
		SAXParser parser = factory.newSAXParser();
		WeatherXmlHandler handler = new WeatherXmlHandler();
		parser.parse(is, handler);
		city = handler.getCity();
		time = handler.getTime();
		
		return handler.getWeatherList();
	}

	public String getCity() {
		return city;
	}

	public String getTime() {
		return time;
	}
	
	
	

}
