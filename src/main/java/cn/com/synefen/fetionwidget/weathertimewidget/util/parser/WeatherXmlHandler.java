/*
 * SAX handler that turns the weather XML into WeatherRecord objects plus a city string and a time
 * string. Text between tags is gathered in one buffer that each start tag clears. Each end tag
 * stores that text according to the element's local name, so the buffer holds only the text read
 * since the most recent opening tag.
 */
package cn.com.synefen.fetionwidget.weathertimewidget.util.parser;

import cn.com.synefen.fetionwidget.weathertimewidget.util.model.WeatherRecord;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherXmlHandler extends DefaultHandler {
	private StringBuilder textBuffer;
	private List<WeatherRecord> weatherList;
	private WeatherRecord currentWeather;
	private String city;
	private String time;


	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException {
		// Every external entity resolves to empty content, so the parser reads nothing outside the
		// given stream.
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() throws SAXException {
	super.startDocument();
	// A fresh list and buffer are made for each document, so a reused handler does not carry over
	// earlier records.
	weatherList = new ArrayList<WeatherRecord>();
	textBuffer = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("display")) {
			
		} else if (localName.equals("weather")) {
			currentWeather = new WeatherRecord();
		}
		textBuffer.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one text node in several calls, so the pieces are appended rather than
		// assigned.
		textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	
		 // Field elements write into currentWeather, which the latest weather start tag created;
		 // city and time are matched at any depth.
		 if (localName.equals("date")) {
			currentWeather.setDate(textBuffer.toString());
		}else if (localName.equals("code")) {
			currentWeather.setCode(textBuffer.toString());
		}else if (localName.equals("description")) {
			currentWeather.setDescription(textBuffer.toString());
		}else if (localName.equals("temperature")) {
			currentWeather.setTemperature(textBuffer.toString());
		}else if (localName.equals("wind-direction")) {
			currentWeather.setWindDirection(textBuffer.toString());
		}else if (localName.equals("wind-power")) {
			currentWeather.setWindPower(textBuffer.toString());
		} else if (localName.equals("weather")) {
			weatherList.add(currentWeather);
		}else if(localName.equals("city")){
			city = textBuffer.toString();
		}else if(localName.equals("time")){
			time = textBuffer.toString();
		}
	}

	public String getCity() {
		return city;
	}


	public String getTime() {
		return time;
	}

	public List<WeatherRecord> getWeatherList() {
		return weatherList;
	}
	
}
