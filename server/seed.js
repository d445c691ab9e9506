// Idempotent seed: upserts every row of seed.json, found by its "key" field, over the REST API
// with the master key. Classes are seeded in the file's order; in a value,
//   {"$ref": "Class/key"} becomes a pointer to that row, {"$id": "Class/key"} its objectId, and
//   {"$png": "#rrggbb"} a placeholder image of that colour, uploaded through the files adapter
//   (kept on later runs while its file is still on disk).
// "$fields" adds the fields that the app queries on seeded classes before any client writes them.
// Every seeded row can be read by anyone and written by no client.
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');

const CRC_TABLE = Array.from({ length: 256 }, (_, n) => {
  let c = n;
  for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
  return c >>> 0;
});

function crc32(buf) {
  let c = 0xffffffff;
  for (const b of buf) c = CRC_TABLE[(c ^ b) & 0xff] ^ (c >>> 8);
  return (c ^ 0xffffffff) >>> 0;
}

function pngChunk(type, data) {
  const out = Buffer.alloc(12 + data.length);
  out.writeUInt32BE(data.length, 0);
  out.write(type, 4, 'ascii');
  data.copy(out, 8);
  out.writeUInt32BE(crc32(out.subarray(4, 8 + data.length)), 8 + data.length);
  return out;
}

// A width x height PNG of one colour (8-bit RGB).
function solidPng(hex, width = 120, height = 90) {
  const rgb = [1, 3, 5].map((i) => parseInt(hex.substr(i, 2), 16));
  const row = Buffer.alloc(1 + width * 3);
  for (let x = 0; x < width; x++) row.set(rgb, 1 + x * 3);
  const header = Buffer.alloc(13);
  header.writeUInt32BE(width, 0);
  header.writeUInt32BE(height, 4);
  header.set([8, 2, 0, 0, 0], 8);
  return Buffer.concat([
    Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    pngChunk('IHDR', header),
    pngChunk('IDAT', zlib.deflateSync(Buffer.concat(Array(height).fill(row)))),
    pngChunk('IEND', Buffer.alloc(0)),
  ]);
}

async function seed({ serverURL, appId, masterKey, filesDir }) {
  async function call(method, url, body, contentType = 'application/json') {
    const res = await fetch(serverURL + url, {
      method,
      headers: { 'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey, 'Content-Type': contentType },
      body: body === undefined || Buffer.isBuffer(body) ? body : JSON.stringify(body),
    });
    const json = await res.json();
    if (!res.ok) throw new Error(`${method} ${url}: ${res.status} ${JSON.stringify(json)}`);
    return json;
  }

  const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
  const ids = {};
  const count = { created: 0, updated: 0, images: 0 };
  function idOf(ref) {
    if (!ids[ref]) throw new Error(`seed.json: ${ref} is not seeded before it is used`);
    return ids[ref];
  }
  for (const [className, rows] of Object.entries(data)) {
    if (className === '$fields') continue;
    for (const row of rows) {
      const where = encodeURIComponent(JSON.stringify({ key: row.key }));
      const existing = (await call('GET', `/classes/${className}?where=${where}&limit=1`)).results[0];
      const body = { ACL: { '*': { read: true } } };
      for (const [field, value] of Object.entries(row)) {
        if (value && value.$ref) {
          body[field] = { __type: 'Pointer', className: value.$ref.split('/')[0], objectId: idOf(value.$ref) };
        } else if (value && value.$id) {
          body[field] = idOf(value.$id);
        } else if (value && value.$png) {
          const old = existing && existing[field];
          if (!(old && old.name && fs.existsSync(path.join(filesDir, encodeURIComponent(old.name))))) {
            const file = await call('POST', `/files/${row.key}_${field}.png`, solidPng(value.$png), 'image/png');
            body[field] = { __type: 'File', name: file.name };
            count.images++;
          }
        } else {
          body[field] = value;
        }
      }
      if (existing) {
        await call('PUT', `/classes/${className}/${existing.objectId}`, body);
        ids[`${className}/${row.key}`] = existing.objectId;
        count.updated++;
      } else {
        ids[`${className}/${row.key}`] = (await call('POST', `/classes/${className}`, body)).objectId;
        count.created++;
      }
    }
  }
  for (const [className, fields] of Object.entries(data.$fields)) {
    const known = await call('GET', `/schemas/${className}`).then((schema) => schema.fields, () => null);
    const missing = Object.fromEntries(Object.entries(fields).filter(([field]) => !(known && known[field])));
    if (Object.keys(missing).length) {
      await call(known ? 'PUT' : 'POST', `/schemas/${className}`, { className, fields: missing });
    }
  }
  return `${count.created} created, ${count.updated} updated, ${count.images} images uploaded`;
}

module.exports = { seed };
