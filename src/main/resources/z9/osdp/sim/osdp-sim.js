/*
 * OSDP simulator page (OSDPSimIndexServlet): sends card reads, keys, inputs, tamper and power to
 * the /json/ methods of OSDPSimJsonServlet and shows the reader state that /json/model returns.
 * /json/model?version=N waits until the model version moves past N (or about five seconds), so
 * the page polls it in a loop.
 */
var modelVersion = -1;

function simCall(method, params) {
  return $.ajax({ url: '/json/' + method, data: params, dataType: 'json', cache: false })
    .done(function (result) {
      if (result && result.success === false && window.console) console.warn(method + ': ' + result.error);
    });
}

function toggleInput(index) {
  simCall('input', { index: index });
}

function sendPresetCard(bitCount, data) {
  simCall('cardRead', { bitCount: bitCount, data: data });
}

function sendCustomCard() {
  sendPresetCard($('#card-bits').val(), $('#card-data').val());
}

function sendKey(key) {
  simCall('keypad', { keys: key });
}

function sendPin() {
  var pin = $('#pin-input').val();
  if (pin) simCall('keypad', { keys: pin });
  $('#pin-input').val('');
}

function setTamper(tampered) {
  simCall('tamper', { tampered: tampered });
}

function setPower(normal) {
  simCall('power', { normal: normal });
}

function showModel(m) {
  var i;
  $('#connection-status')
    .text(m.connected ? 'Connected' : 'Disconnected')
    .removeClass('connected disconnected')
    .addClass(m.connected ? 'connected' : 'disconnected');
  $('#secure-channel').text(m.secureChannel ? 'Yes' : 'No');
  $('#poll-status')
    .text(m.pollingActive ? 'Online' : 'Offline')
    .removeClass('online offline')
    .addClass(m.pollingActive ? 'online' : 'offline');

  var color = (m.ledColor || 'BLACK').toLowerCase();
  $('#led-indicator').attr('class', 'led ' + color + (m.ledBlinking ? ' blinking' : ''));
  $('#led-status').text(color === 'black' ? 'Off' : color + (m.ledBlinking ? ' (blinking)' : ''));
  $('#buzzer-indicator').attr('class', 'buzzer ' + (m.buzzerOn ? 'on' : 'off'));
  $('#buzzer-status').text(m.buzzerOn ? 'On (tone ' + m.buzzerTone + ')' : 'Off');
  $('#display-text').text(m.displayText || '');

  $('#tamper-toggle').prop('checked', !!m.tampered);
  $('#power-toggle').prop('checked', !!m.powerNormal);

  var inputs = m.inputs || [];
  for (i = 0; i < inputs.length; i++) {
    $('#input-indicator-' + i).attr('class', 'io-indicator ' + (inputs[i] ? 'on' : 'off'));
  }
  var outputs = m.outputs || [];
  for (i = 0; i < outputs.length; i++) {
    $('#output-indicator-' + i).attr('class', 'io-indicator ' + (outputs[i] ? 'on' : 'off'));
    $('#output-status-' + i).text(outputs[i] ? 'ON' : 'OFF');
  }
}

function pollModel() {
  var params = modelVersion >= 0 ? { version: modelVersion } : {};
  $.ajax({ url: '/json/model', data: params, dataType: 'json', cache: false })
    .done(function (m) {
      modelVersion = m.version;
      showModel(m);
      pollModel();
    })
    .fail(function () {
      setTimeout(pollModel, 2000);
    });
}

$(function () {
  pollModel();
});
