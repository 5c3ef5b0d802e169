/*
 * I/O simulator page (InteractiveSimPlanIndexServlet): sends the simulated inputs to the
 * json/sim* methods of InteractiveSimPlanJsonServlet and shows the board state that json/model
 * returns.  json/model?version=N answers when the model version differs from N (or after about
 * five seconds), so the page polls it in a loop.
 */
var modelVersion = -1;

function simCall(method, params) {
  // The sim* methods answer with an empty body.
  return $.ajax({ url: 'json/' + method, data: params, dataType: 'text', cache: false });
}

function doDigitalRead(inputIndex, value, active) {
  simCall('simDigitalRead', { inputIndex: inputIndex, value: value, active: active });
}

function doAnalogRead(inputIndex, value, active) {
  simCall('simAnalogRead', { inputIndex: inputIndex, value: value, active: active });
}

function doRawReadFromInput(readerIndex, row) {
  simCall('simRawRead', { readerIndex: readerIndex, bits: $('#rawReadText' + readerIndex + '_' + row).val() });
}

function doRawKeysFromInput(readerIndex, row) {
  simCall('simRawKeys', { keypadIndex: readerIndex, keys: $('#rawKeysText' + readerIndex + '_' + row).val() });
}

function doBioVerifiedFromInput(readerIndex, row) {
  simCall('simBioVerified', {
    readerIndex: readerIndex,
    bioTechnology: 0,
    verified: true,
    credUnid: $('#bioVerifiedCredUnidText' + readerIndex + '_' + row).val()
  });
}

function doPinRead(readerIndex, key) {
  simCall('simRawRead', { readerIndex: readerIndex, bits: $('#rawPinText' + readerIndex + '_' + key).val() });
}

function setState(rowId, text) {
  $('#' + rowId + ' .state').text(text);
}

function showModel(model) {
  var i, v;
  var digitalWrites = model.digitalWrites || [];
  for (i = 0; i < digitalWrites.length; i++) {
    v = digitalWrites[i];
    if (v) setState('digitalOut' + i, v.value ? 'On' : 'Off');
  }
  var digitalReads = model.digitalReads || [];
  for (i = 0; i < digitalReads.length; i++) {
    v = digitalReads[i];
    if (v) setState('digitalIn' + i, v.active ? 'Active' : 'Inactive');
  }
  var analogReads = model.analogReads || [];
  var analogStates = ['Inactive', 'Active', 'Fault'];
  for (i = 0; i < analogReads.length; i++) {
    v = analogReads[i];
    if (v) setState('analogIn' + i, v.value + ' (' + (analogStates[v.active] || v.active) + ')');
  }
  var displayWrites = model.displayWrites || [];
  for (i = 0; i < displayWrites.length; i++) {
    v = displayWrites[i];
    if (v) setState('displayOut' + i, v.bytesAsString);
  }
}

function pollModel() {
  $.ajax({ url: 'json/model', data: { version: modelVersion }, dataType: 'json', cache: false })
    .done(function (model) {
      modelVersion = model.version;
      showModel(model);
      pollModel();
    })
    .fail(function () {
      setTimeout(pollModel, 2000);
    });
}

$(function () {
  pollModel();
});
